/*
 * Runs a short rating prompt in up to two steps and reports a RateDialogResult to the host
 * activity. It starts in PS_PROMT; a positive answer moves it to PS_RATE and a negative one to
 * PS_FEEDBACK, with showState swapping the visible text, button labels and button tags in place.
 * In either later stage, a click posts a RateDismissTask that dismisses the dialog and calls
 * onRateDialogResult after a short delay. The current stage is saved as an ordinal and restored in
 * onCreate, so onCreateView rebuilds the same screen after recreation.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

//-----------------------------------------------------------------------------
public class RateDialog extends DialogFragment
{
    private Button              positiveButton, negativeButton;
    private TextView            titleText, promptText, rateText, feedbackText;
    /**
     * Package-private so RateDismissTask can report through it.
     */
    RateDialogListener resultListener;
    private RateDialogClickListener clickListener;
    /**
     * Written only by showState and onCreate; onButtonClicked switches on it.
     */
    private RatePromptStage promptState;

    //-------------------------------------------------------------------------
    public static void show(FragmentActivity parent)
    {
        // Unlike the other dialogs here, an existing "RDFragment" is kept, and no new dialog is
        // shown.
        if(parent.getSupportFragmentManager().findFragmentByTag("RDFragment") == null) {
            FragmentTransaction ft = parent.getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            RateDialog fragment = new RateDialog();
            try {
                // If show throws IllegalStateException, the parent, which must implement
                // RateDialogListener, gets EP_CANCEL at once.
                fragment.show(ft, "RDFragment");
            }
            catch(IllegalStateException e) {
                ((RateDialogListener)parent).onRateDialogResult(RateDialogResult.EP_CANCEL);
            }
        }
    }

    //-------------------------------------------------------------------------
    void onButtonClicked(Button clickedButton) {
        // Tags hold RateDialogResult ordinals written by showState and are turned back into
        // constants here.
        RateDialogResult buttonValue = RateDialogResult.values()[(int)clickedButton.getTag()];

        switch(promptState)
        {
            // Only EP_OK leads to PS_RATE; the other button, tagged EP_CANCEL in this stage, leads
            // to PS_FEEDBACK, and the dialog stays open either way.
            case PS_PROMT: {
                if(buttonValue == RateDialogResult.EP_OK)
                    showState(RatePromptStage.PS_RATE);
                else
                    showState(RatePromptStage.PS_FEEDBACK);
            } break;
            // The new Handler uses the looper of the thread handling the click, and the task runs
            // 350 ms later; for example, the negative button in PS_RATE reports EP_NOT_NOW.
            default:
            {
                (new Handler()).postDelayed(new RateDismissTask(this, buttonValue), 350);
            }
        }
    }

    //-------------------------------------------------------------------------
    void showState(final RatePromptStage state) {

        // Set before the views change, so onSaveInstanceState and the next click both see the new
        // stage.
        promptState = state;

        switch (state)
        {
            case PS_PROMT:
            {
                promptText.setText(String.format(getString(R.string.rate_prompt1), getString(R.string.app_name)));
                promptText.setVisibility(View.VISIBLE);
                rateText.setVisibility(View.INVISIBLE);
                feedbackText.setVisibility(View.INVISIBLE);
                titleText.setText(R.string.app_name);
                positiveButton.setText(R.string.sound_dialog_yes);
                negativeButton.setText(R.string.sound_dialog_no);
                // In the first stage the positive button answers EP_OK and the negative button
                // EP_CANCEL.
                positiveButton.setTag(RateDialogResult.EP_OK.ordinal());
                negativeButton.setTag(RateDialogResult.EP_CANCEL.ordinal());
            } break;

            case PS_RATE:
            {
                promptText.setVisibility(View.INVISIBLE);
                rateText.setVisibility(View.VISIBLE);
                feedbackText.setVisibility(View.INVISIBLE);
                titleText.setText(R.string.rate_prompt5);
                positiveButton.setText(R.string.rate_prompt_rate);
                negativeButton.setText(R.string.rate_prompt_not_now);
                // In PS_RATE the positive button reports EP_OK and the negative button EP_NOT_NOW.
                positiveButton.setTag(RateDialogResult.EP_OK.ordinal());
                negativeButton.setTag(RateDialogResult.EP_NOT_NOW.ordinal());
            } break;

            case PS_FEEDBACK:{
                promptText.setVisibility(View.INVISIBLE);
                rateText.setVisibility(View.INVISIBLE);
                feedbackText.setVisibility(View.VISIBLE);
                titleText.setText(R.string.rate_prompt2);
                positiveButton.setText(R.string.rate_prompt_rate);
                negativeButton.setText(R.string.rate_prompt_not_now);
                // In PS_FEEDBACK the positive button reports EP_FEEDBACK and the negative button
                // EP_CANCEL.
                positiveButton.setTag(RateDialogResult.EP_FEEDBACK.ordinal());
                negativeButton.setTag(RateDialogResult.EP_CANCEL.ordinal());
            }
        }
    }

    //-------------------------------------------------------------------------
    public static void dismissIfShown(FragmentActivity parent) {
        Fragment prev = parent.getSupportFragmentManager().findFragmentByTag("RDFragment");

        if(prev != null)
        {
            FragmentTransaction ft = parent.getSupportFragmentManager().beginTransaction();
            // Removes the dialog without adding to the back stack and without notifying the
            // listener.
            ft.remove(prev);
            ft.commit();
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            resultListener = (RateDialogListener)activity;
        }
        catch (ClassCastException e) {
            // Precondition: the host activity implements RateDialogListener; if it does not,
            // attaching fails with a ClassCastException.
            throw new ClassCastException(activity.toString() + " must implement IRDResultHandler");
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Dismisses the dialog, then reports EP_CANCEL, whatever stage was showing.
        dismiss();
        resultListener.onRateDialogResult(RateDialogResult.EP_CANCEL);
    }

    //-------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogBlueStyle);
        clickListener = new RateDialogClickListener(this);

        if(savedInstanceState != null)
        {
            // The saved ordinal must index RatePromptStage.values(); a fresh dialog starts at
            // PS_PROMT.
            promptState = RatePromptStage.values()[savedInstanceState.getInt("ps")];
        } else
            promptState = RatePromptStage.PS_PROMT;
    }

    //-------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root_view = inflater.inflate(R.layout.rate_dialog, container, false);

        positiveButton = (Button)root_view.findViewById(R.id.rpb);
        negativeButton = (Button)root_view.findViewById(R.id.rnb);
        positiveButton.setOnClickListener(clickListener);
        negativeButton.setOnClickListener(clickListener);
        AppUtils.applyFont(positiveButton);
        AppUtils.applyFont(negativeButton);

        titleText = (TextView)root_view.findViewById(R.id.tvRateTitle);
        AppUtils.applyFont(titleText);

        promptText = (TextView)root_view.findViewById(R.id.rptp1);
        AppUtils.applyFont(promptText);

        rateText = (TextView)root_view.findViewById(R.id.rptp5);
        AppUtils.applyFont(rateText);

        feedbackText = (TextView)root_view.findViewById(R.id.rptp2);
        AppUtils.applyFont(feedbackText);

        // Must follow every lookup above, because showState writes to each of these views; it
        // restores the texts and tags for the current stage.
        showState(promptState);
        return root_view;
    }

    //-------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clicks that arrive after the view is destroyed are ignored by the detached listener.
        if(clickListener != null)
            clickListener.detach();

    }

    //-------------------------------------------------------------------------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same "ps" key.
        outState.putInt("ps", promptState.ordinal());
    }
}
