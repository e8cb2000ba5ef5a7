/*
 * Offers the premium upgrade and tells the host activity when the user chooses to buy. show
 * replaces any fragment tagged "PDFragment", a tag shared with PhonemeDialog, and attaches an
 * empty argument bundle. onCreateView fills the message from the score manager's plan label and
 * tags the buy button 1 and the other button 2. PremiumDialogClickListener passes clicks to
 * onButtonClicked, which dismisses the dialog and, only for tag 1, calls onPurchasePremiumSelected
 * with PurchaseSource.DIALOG. Cancelling or pressing the second button closes the dialog without
 * any callback.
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

public class PremiumDialog extends DialogFragment
{
    //---------------------------------------------------------------------------------------------
    private Button                      firstButton, secondButton;
    private PremiumDialogClickListener clickListener;
    private PremiumDialogListener      resultListener;

    //---------------------------------------------------------------------------------------------
    public static void show(FragmentActivity parent)
    {
        FragmentTransaction ft = parent.getSupportFragmentManager().beginTransaction();
        Fragment prev = parent.getSupportFragmentManager().findFragmentByTag("PDFragment");
        if (prev != null) {
            ft.detach(prev);
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PremiumDialog fragment = new PremiumDialog();
        Bundle args = fragment.getArguments();
        if(args == null)
            args = new Bundle();
        fragment.setArguments(args);

        try {
            // An IllegalStateException from show is swallowed: nothing is shown and no callback
            // follows.
            fragment.show(ft, "PDFragment");
        }
        catch(IllegalStateException e) {

        }
    }

    //---------------------------------------------------------------------------------------------
    void onButtonClicked(Button clickedButton)
    {
        // The tag is read before dismissing; tag 2 just closes the dialog.
        int buttonValue = (int)clickedButton.getTag();
        dismiss();

        if(buttonValue == 1)
            resultListener.onPurchasePremiumSelected(PurchaseSource.DIALOG);
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // Precondition: the host activity implements PremiumDialogListener; if it does not,
            // attaching fails with a ClassCastException.
            resultListener = (PremiumDialogListener)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IWLDResultHandler");
        }
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onCancel(DialogInterface dialog)
    {

    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogBlueStyle);
        clickListener = new PremiumDialogClickListener(this);

    }

    //---------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root_view = inflater.inflate(R.layout.premium_dialog, container, false);
        // Replaces the listener made in onCreate; onDestroyView detaches this one.
        clickListener = new PremiumDialogClickListener(this);
        TextView textView    =(TextView)root_view.findViewById(R.id.tvPremiumMessage);
        textView.setText(AppGlobal.getInstance().getScoreManager().getPlanLabel());

        firstButton  = (Button)root_view.findViewById(R.id.btnAcceptDialog);
        secondButton = (Button)root_view.findViewById(R.id.btnSecondButton);

		// Only the first button's label is set in code; the second keeps the text from the layout.
		firstButton.setText(R.string.premium_dialog_buy_premium);

        // onButtonClicked compares against these values, and only 1 starts a purchase.
        firstButton.setTag(1);
        secondButton.setTag(2);

        AppUtils.applyFont(firstButton);
        AppUtils.applyFont(secondButton);
        AppUtils.applyFont(textView);

        firstButton.setOnClickListener(clickListener);
        secondButton.setOnClickListener(clickListener);

        return root_view;
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clicks that arrive after the view is destroyed are ignored by the detached listener.
        if(clickListener != null)
            clickListener.detach();

    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onStart() {
        super.onStart();
    }

    //---------------------------------------------------------------------------------------------
}
