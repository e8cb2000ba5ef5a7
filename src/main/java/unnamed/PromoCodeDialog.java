/*
 * Lets the user type a promo code, checks it in the background and reports a PromoCodeResult to
 * the host activity. The submit button stays disabled until the text is exactly 10 characters
 * long; pressing it starts a PromoCodeCheckTask, which later calls finishWithResult to dismiss the
 * dialog and report. The cancel button and dialog cancellation both report PCR_CANCELED. Clicks
 * arrive through PromoCodeClickListener and are told apart by tag, 1 for submit and 2 for cancel.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class PromoCodeDialog extends DialogFragment {

    private PromoCodeDialogListener resultListener;
    private PromoCodeClickListener clickListener;
    private EditText codeInput;
    private Button submitButton, cancelButton;

    //----------------------------------------------------------------------------------------------
    private void submitCode() {
        String code = codeInput.getText().toString();
        // Disabled so a second press does not start another task; onCodeChanged enables it again
        // if the text is edited back to 10 characters.
        submitButton.setEnabled(false);

        // The task holds the listener and this dialog weakly and reports back through
        // finishWithResult.
        new PromoCodeCheckTask(resultListener, this).execute(new String[]{code});
    }

    //----------------------------------------------------------------------------------------------
    public static void show(FragmentActivity activity)
    {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("pcf");
        if (prev != null) {
            ft.detach(prev);
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PromoCodeDialog fragment = new PromoCodeDialog();
        try {
            // An IllegalStateException from show is swallowed: nothing is shown and no result is
            // reported.
            fragment.show(ft, "pcf");
        }
        catch(IllegalStateException ignored) {}
    }

    //----------------------------------------------------------------------------------------------
    void onButtonClicked(Button clickedButton) {
        int button = (int)clickedButton.getTag();

        // Tag 1 submits and leaves the dialog open until the check finishes; tag 2 dismisses the
        // dialog and then reports PCR_CANCELED.
        if(button == 1) //Submit Code
            submitCode();
        else if(button == 2) { //Cancel
            dismiss();
            resultListener.onPromoCodeDialogResult(PromoCodeResult.PCR_CANCELED);
        }
    }

    void onCodeChanged(String newValue) {
        // For example, 9 characters disable the button, 10 enable it and 11 disable it again.
        submitButton.setEnabled(newValue.length() == 10);
    }

    //----------------------------------------------------------------------------------------------
    void finishWithResult(PromoCodeResult result) {
        // Dismisses first, then passes the task's result to the activity.
        dismiss();
        resultListener.onPromoCodeDialogResult(result);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // Precondition: the host activity implements PromoCodeDialogListener; if it does not,
            // attaching fails with a ClassCastException.
            resultListener = (PromoCodeDialogListener)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IRWResultHandler");
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Any cancellation, such as the back key, reports PCR_CANCELED; touching outside cannot
        // cancel, because onCreateView turns that off.
        resultListener.onPromoCodeDialogResult(PromoCodeResult.PCR_CANCELED);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogBlueStyle);
        clickListener = new PromoCodeClickListener(this);

    }

    //----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps outside touches from cancelling while a code is typed or checked.
        getDialog().setCanceledOnTouchOutside(false);

        final View root_view = inflater.inflate(R.layout.promo_code_dialog, container, false);
        clickListener = new PromoCodeClickListener(this);

        submitButton = (Button)root_view.findViewById(R.id.btnAcceptDialog);
        cancelButton = (Button)root_view.findViewById(R.id.btnSecondButton);
        codeInput    = (EditText)root_view.findViewById(R.id.pcet);

        submitButton.setText(R.string.promo_code_activate_button);

        // onButtonClicked compares against these tags: 1 submits, 2 cancels.
        submitButton.setTag(1);
        cancelButton.setTag(2);

        submitButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // Starts disabled because the field starts empty; the text watcher is handed this dialog
        // so that edits can update the button.
        submitButton.setEnabled(false);
        codeInput.addTextChangedListener(new PromoCodeTextWatcher(this));

        return root_view;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clicks that arrive after the view is destroyed are ignored by the detached listener.
        if(clickListener != null)
            clickListener.detach();

    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onStart() {
        super.onStart();
    }

    //----------------------------------------------------------------------------------------------
}
