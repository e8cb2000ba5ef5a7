/*
 * Asks the user whether to use phonemes and stores the answer in the sound manager. show replaces
 * any fragment tagged "PDFragment", which is also the tag PremiumDialog uses, so opening one of
 * them removes the other. Button tags 1 and 2, set in onCreateView, select off or on in
 * onButtonClicked; both that path and onCancel clear the sound manager's phoneme-dialog flag. On
 * dismissal, the host activity, which must implement PhonemeDialogListener, is told through
 * onPhonemeDialogClosed unless onDestroyView has already cleared the listener.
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
import android.widget.TextView;

public class PhonemeDialog extends DialogFragment {

    private PhonemeDialogListener resultListener;
    private PhonemeDialogClickListener clickListener;
    private Button firstButton, secondButton;

    //----------------------------------------------------------------------------------------------
    public static void show(FragmentActivity activity)
    {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("PDFragment");
        if (prev != null) {
            ft.detach(prev);
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PhonemeDialog fragment = new PhonemeDialog();
        try {
            // If show throws IllegalStateException, the exception is dropped: no dialog appears
            // and no callback follows.
            fragment.show(ft, "PDFragment");
        }
        catch(IllegalStateException ignored) {}
    }

    //----------------------------------------------------------------------------------------------
    void onButtonClicked(Button clickedButton) {
        int button = (int)clickedButton.getTag();

        // The dialog flag is cleared whichever button was pressed, before the choice is applied.
        AppGlobal.getInstance().getSoundManager().setDlgPhoneme(false);

        // Tag 1 (first button) turns phonemes off and tag 2 (second button) turns them on; any
        // other tag changes nothing, but the dialog is still dismissed.
        switch(button)
        {
            case 1: AppGlobal.getInstance().getSoundManager().setUsePhonemes(false); break;
            case 2: AppGlobal.getInstance().getSoundManager().setUsePhonemes(true); break;
            default: break;
        }

        dismiss();
    }


    //----------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // Precondition: the host activity implements PhonemeDialogListener; if it does not,
            // attaching fails with a ClassCastException.
            resultListener = (PhonemeDialogListener)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IPhonemeDialogEventHandler");
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancelling leaves the phoneme setting unchanged and only clears the dialog flag, as
        // onButtonClicked also does.
        AppGlobal.getInstance().getSoundManager().setDlgPhoneme(false);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogBlueStyle);
        clickListener = new PhonemeDialogClickListener(this);

    }

    //----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root_view = inflater.inflate(R.layout.phoneme_dialog, container, false);
        clickListener = new PhonemeDialogClickListener(this);

        firstButton = (Button)root_view.findViewById(R.id.btnFirstPDOption);
        secondButton = (Button)root_view.findViewById(R.id.btnSecondPDOption);
        // These tags are the values onButtonClicked switches on.
        firstButton.setTag(1);
        secondButton.setTag(2);
        firstButton.setOnClickListener(clickListener);
        secondButton.setOnClickListener(clickListener);


        TextView textView = (TextView)root_view.findViewById(R.id.tvPhPrompt);
        // Finds the node named "en" in the image loader's language list and formats its name into
        // the prompt string.
        String languageName = NodeUtils.findNodeByName(AppGlobal.getInstance().getImageLoader().getLangList(),"en").name;
        textView.setText(String.format(getString(R.string.phoneme_prompt_format), languageName));

        TextView textViewSmall = (TextView)root_view.findViewById(R.id.tvPhPrompt2);

        AppUtils.applyFont(firstButton);
        AppUtils.applyFont(secondButton);
        AppUtils.applyFont(textView);
        AppUtils.applyFont(textViewSmall);

        return root_view;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(clickListener != null)
            clickListener.detach();
        // Once this is cleared, a dismissal reported after the view is destroyed no longer reaches
        // the activity.
        if(resultListener != null)
            resultListener = null;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs after super.onDismiss, so it covers both a button press and a cancellation.
        if (resultListener != null)
            resultListener.onPhonemeDialogClosed();
    }

    //----------------------------------------------------------------------------------------------

}
