/*
 * Shows a message with one or two buttons and reports an integer result code to the host activity.
 * The static show replaces any dialog tagged "MDFragment" and passes the type, title, message and
 * return code through the fragment arguments. onCreate reads those arguments back, and
 * onCreateView builds the views from them. Each button carries its result code as a view tag, and
 * a MessageDialogClickListener routes clicks to onButtonClicked, which dismisses the dialog and
 * calls the activity's MessageDialogResultHandler. A second button can be requested through
 * setSecondButton either before or after the view exists, and that request survives recreation
 * through the saved instance state.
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
import android.widget.ImageView;
import android.widget.TextView;

public class MessageDialog extends DialogFragment
{
    //-------------------------------------------------------------------------
    private MessageDialogResultHandler  resultHandler;
    /**
     * Created in both onCreate and onCreateView, so the one from onCreateView is the one in use;
     * onDestroyView detaches it so a click delivered after the view is gone does nothing.
     */
    private MessageDialogClickListener  clickListener;
    private String                      title, message;
    private MessageDialogType           messageType;
    private TextView                    titleView, messageView;
    private Button                      positiveButton, secondButton;
    private ImageView                   iconView;
    private View                        divider;
    /**
     * cancelResultCode holds the "retResult" argument and is reported both when the dialog is
     * cancelled and when the positive button is pressed; the second button reports
     * secondButtonResultCode instead.
     */
    private int                         secondButtonResultCode, cancelResultCode;
    /**
     * Set once setSecondButton has been called; onCreateView shows the second button only when
     * this is true and hides it otherwise.
     */
    private boolean                     secondButtonPending;
    private String                      secondButtonText;

    //-------------------------------------------------------------------------
    public static MessageDialog show( FragmentActivity parent, MessageDialogType mdt,  String title,
                                      String message, int retRes)
    {
        // Any earlier message dialog under the same tag is removed in the same transaction that
        // adds this one, so only one "MDFragment" is present afterwards.
        FragmentTransaction ft = parent.getSupportFragmentManager().beginTransaction();
        Fragment prev = parent.getSupportFragmentManager().findFragmentByTag("MDFragment");
        if (prev != null) {
            ft.detach(prev);
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        MessageDialog fragment = new MessageDialog();
        // A fresh fragment has no arguments, so a new Bundle is made here; the type goes in by
        // ordinal, e.g. MDT_ERROR as 1, which onCreate turns back with values()[1].
        Bundle args = fragment.getArguments();
        if(args == null)
            args = new Bundle();
        args.putInt("mdType", mdt.ordinal());
        args.putString("dTitle", title);
        args.putString("dMessage", message);
        args.putInt("retResult", retRes);
        fragment.setArguments(args);
        try {
            // show commits the transaction and throws IllegalStateException once the activity has
            // saved its state; the catch then reports retRes straight to the parent, which must
            // implement MessageDialogResultHandler, so the caller still receives a result even
            // though no dialog appears.
            fragment.show(ft, "MDFragment");
        }
        catch(IllegalStateException e) {
            ((MessageDialogResultHandler)parent).onMessageDialogResult(retRes);
        }

        // Returned so the caller can call setSecondButton on the new dialog right after show.
        return fragment;
    }

    //-------------------------------------------------------------------------
    final void onButtonClicked(Button clickedButton)
    {
        // The dialog is dismissed before the handler runs.
        dismiss();

        // The tag was set in onCreateView or setSecondButton: the positive button yields
        // cancelResultCode and the second button yields secondButtonResultCode.
        int resultCode = (int)clickedButton.getTag();
        resultHandler.onMessageDialogResult(resultCode);
    }

    //-------------------------------------------------------------------------
    public void setSecondButton(String buttonText, int buttonRetCode) {

        // Once the view exists the button is updated directly; before onCreateView runs,
        // secondButton is still null and only the fields below are set, which onCreateView applies
        // later.
        if(secondButton != null) {
            secondButton.setText(buttonText);
            secondButton.setTag(buttonRetCode);
            secondButton.setVisibility(View.VISIBLE);
        }

        // These fields are written in both cases so the request is kept in onSaveInstanceState and
        // restored in onCreate after recreation.
        secondButtonResultCode = buttonRetCode;
        secondButtonPending = true;
        secondButtonText = buttonText;
    }

    //-------------------------------------------------------------------------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("secondPending", secondButtonPending);
        outState.putString("secondText", secondButtonText);
        outState.putInt("secondRetCode", secondButtonResultCode);
    }

    //-------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // Precondition: the host activity implements MessageDialogResultHandler; if it does
            // not, attaching fails with a ClassCastException.
            resultHandler = (MessageDialogResultHandler)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IMDResultHandler");
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // A back press or other cancellation reports the same code as the positive button.
        resultHandler.onMessageDialogResult(cancelResultCode);
    }

    //-------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();

        title         = args.getString("dTitle");
        message       = args.getString("dMessage");
        cancelResultCode = args.getInt("retResult");
        // The stored ordinal indexes MessageDialogType.values(), so it must be 0 or 1.
        messageType   = MessageDialogType.values()[args.getInt("mdType")];
        // Only a recreated fragment has saved state; without it, any values that setSecondButton
        // already wrote are left untouched.
        if(savedInstanceState != null)
        {
            secondButtonPending    = savedInstanceState.getBoolean("secondPending");
            secondButtonText       = savedInstanceState.getString("secondText");
            secondButtonResultCode = savedInstanceState.getInt("secondRetCode");
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogBlueStyle);
        clickListener = new MessageDialogClickListener(this);
    }

    //-------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root_view = inflater.inflate(R.layout.messagedialog, container, false);
        clickListener = new MessageDialogClickListener(this);

        positiveButton = (Button)  root_view.findViewById(R.id.btnAcceptDialog);
        messageView    = (TextView)root_view.findViewById(R.id.tvMessage);
        secondButton   = (Button)  root_view.findViewById(R.id.btnSecondButton);
        titleView      = (TextView)root_view.findViewById(R.id.tvTitle);
        iconView       = (ImageView)root_view.findViewById(R.id.ivIcon);
        divider        = root_view.findViewById(R.id.divider);

        // With an empty title, the icon takes the title's place and the divider is hidden; with a
        // non-empty title, the title and divider are shown and the icon is hidden.
        if(title.isEmpty())
        {
            iconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        else
        {
            titleView.setText(title);
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        messageView.setText(message);
        positiveButton.setOnClickListener(clickListener);
        secondButton.setOnClickListener(clickListener);

        // Tags are reapplied every time the view is built, because a new view has no tags while
        // the fields keep the codes.
        secondButton.setTag(secondButtonResultCode);
        positiveButton.setTag(cancelResultCode);

        // The second button stays hidden unless setSecondButton was called, either before this
        // point or before a recreation.
        if(secondButtonPending)
        {
            secondButton.setText(secondButtonText);
            secondButton.setVisibility(View.VISIBLE);
        }
        else
            secondButton.setVisibility(View.GONE);

        AppUtils.applyFont(positiveButton);
        AppUtils.applyFont(secondButton);
        AppUtils.applyFont(titleView);
        AppUtils.applyFont(messageView);

        return root_view;
    }

    //-------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the old listener from calling back into this dialog after its view is destroyed.
        if(clickListener != null)
            clickListener.detach();
    }

    //-------------------------------------------------------------------------
    @Override
    public void onStart() {
        super.onStart();
    }

    //-------------------------------------------------------------------------
}
