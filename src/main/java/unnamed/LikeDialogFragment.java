/*
 * Dialog with a single like button that reports the user's choice to the activity's
 * LikeResultHandler. A click dismisses the dialog and posts a runnable reporting true. Cancelling
 * posts one reporting false, so either report runs after the current event finishes.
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
import android.widget.ImageButton;
import android.widget.TextView;

public class LikeDialogFragment extends DialogFragment
{
    /**
     * Package-private so the posted runnables can read it; set in onAttach.
     */
    LikeResultHandler resultHandler;
    private ImageButton likeButton;
    private LikeButtonClickListener clickListener;

    /**
     * Replaces any dialog under the tag. If show throws IllegalStateException, the dialog is
     * simply not shown and nothing is reported.
     */
    public static void show(FragmentActivity context)
    {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        Fragment prev = context.getSupportFragmentManager().findFragmentByTag("LDFragment");

        if (prev != null)
        {
            transaction.detach(prev);
            transaction.remove(prev);
        }

        transaction.addToBackStack(null);
        LikeDialogFragment fbDialog = new LikeDialogFragment();

        try
        {
            fbDialog.show(transaction, "LDFragment");
        }
        catch (IllegalStateException e)
        {

        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            this.resultHandler = (LikeResultHandler)activity;
        }
        catch (ClassCastException ex)
        {
            throw new ClassCastException(activity.toString() + " must implement IMDResultHandler");
        }
    }

    /**
     * Every click reports true whatever the button. The report is posted, so it runs after dismiss
     * returns.
     */
    void onButtonClick(ImageButton button)
    {
        dismiss();
        (new Handler()).post(new LikeConfirmRunnable(this));
    }

    /**
     * Cancellation reports false, also posted to this thread's handler.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        (new Handler()).post(new LikeCancelRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);

        this.clickListener = new LikeButtonClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.like_dialog_fragment, container, false);
        // Replaces the listener made in onCreate, so each new view gets one bound to this
        // fragment; onDestroyView detaches it.
        this.clickListener = new LikeButtonClickListener(this);

        this.likeButton = (ImageButton) rootView.findViewById(R.id.likeButton);
        this.likeButton.setOnClickListener(clickListener);

        TextView textView = (TextView)rootView.findViewById(R.id.textView);
        AppUtils.applyFont(textView);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Detaching drops the fragment reference held by the destroyed view's listener.
        if(this.clickListener != null)
        {
            this.clickListener.detach();
        }
    }
}
