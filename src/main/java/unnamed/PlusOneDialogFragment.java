/*
 * Dialog offering a Google +1 button and a close button, reporting to the activity's
 * PlusOneResultHandler. The view tags tell the two apart. The +1 button is tag 0 and reports true,
 * while the close button is tag 1 and reports false; both go through onButtonClick. Cancelling
 * reports false through a posted PlusOneCancelRunnable. The +1 button is initialized on every
 * resume with a PlusOneShareListener.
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

import com.google.android.gms.plus.PlusOneButton;

public class PlusOneDialogFragment extends DialogFragment
{
    /**
     * Package-private for PlusOneCancelRunnable; set in onAttach.
     */
    PlusOneResultHandler resultHandler;
    /**
     * Package-private so PlusOneShareListener can pass it to onButtonClick.
     */
    PlusOneButton plusOneButton;
    private Button closeButton;
    private PlusOneButtonClickListener clickListener;

    /**
     * Replaces any dialog under the tag. An IllegalStateException from show is swallowed and
     * nothing is reported.
     */
    public static void show(FragmentActivity context)
    {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        Fragment prev = context.getSupportFragmentManager().findFragmentByTag("GPFragment");

        if (prev != null)
        {
            transaction.detach(prev);
            transaction.remove(prev);
        }

        transaction.addToBackStack(null);
        PlusOneDialogFragment gpOneDFragment = new PlusOneDialogFragment();

        try
        {
            gpOneDFragment.show(transaction, "GPFragment");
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
            this.resultHandler = (PlusOneResultHandler)activity;
        }
        catch (ClassCastException ex)
        {
            throw new ClassCastException(activity.toString() + " must implement IMDResultHandler");
        }
    }

    /**
     * Dismisses first, then reports synchronously. Tag 0 means the +1 button, and any other tag
     * reports false.
     */
    void onButtonClick(View view)
    {
        dismiss();

        int tag = (int)view.getTag();

        if(this.resultHandler!=null)
        {
            this.resultHandler.onPlusOneButtonPressed(tag == 0);
        }
    }

    /**
     * Unlike button clicks, cancellation is reported later through a posted runnable.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        (new Handler()).post(new PlusOneCancelRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);

        this.clickListener = new PlusOneButtonClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.plusone_dialog_fragment, container, false);
        this.clickListener = new PlusOneButtonClickListener(this);

        this.plusOneButton = (PlusOneButton)rootView.findViewById(R.id.plus_one_button);
        // The +1 button gets no click listener here; its clicks arrive through the
        // PlusOneShareListener set in onResume.
        this.plusOneButton.setTag(0);

        this.closeButton = (Button)rootView.findViewById(R.id.negativeButton);
        this.closeButton.setOnClickListener(clickListener);
        // Tag 1 makes onButtonClick report false.
        this.closeButton.setTag(1);

        TextView textView = (TextView)rootView.findViewById(R.id.textView);
        // The template receives the fixed number 5.
        String message = String.format(this.getString(R.string.sign_in_plusonetemplate), 5);
        textView.setText(message);

        AppUtils.applyFont(textView);
        AppUtils.applyFont(this.closeButton);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Drops the listener's fragment reference once the view is gone.
        if(this.clickListener != null)
        {
            this.clickListener.detach();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Re-initialized on every resume with the store page and a listener that starts the share
        // intent.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.vendor.app", new PlusOneShareListener(this));
    }
}
