/*
 * Dialog that checks whether media files need fetching and reports a MediaCheckResult to the
 * hosting activity. onCreateView starts the sync manager check once. onFilesToDownloadFound then
 * either accepts the plan with CMF_OK or tests whether the host is reachable. If it is, a small
 * test file is downloaded, CheckFileTask compares its first line, and finishCheck ends the dialog.
 * Each exit path dismisses the dialog, ignoring dismiss errors, and then notifies resultHandler.
 * The check task sits in a static field so that an instance recreated while it runs can reattach
 * through setFragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

public class CheckMediafilesFragment extends DialogFragment implements DownloadListener, FileCheckListener, ReachabilityCallback
{
    /**
     * Written to the saved state in onSaveInstanceState and read back in onCreate.
     */
    private boolean savedCheck;
    /**
     * Location in the external cache directory where the test file is downloaded; set in onCreate.
     */
    private String testFilePath;
    private boolean downloading;
    /**
     * Static so it outlives a recreated fragment; set when the test file finishes downloading and
     * cleared in finishCheck.
     */
    private static CheckFileTask checkTask;

    private MediaCheckResultHandler resultHandler;

    /**
     * Registers for downloader callbacks before requesting, so that onComplete or onFailed for
     * this request reach this instance.
     */
    private void startFileCheck()
    {
        downloading = true;
        AppGlobal.getInstance().getDownloader().addListener(this);
        AppGlobal.getInstance().getDownloader().download("http://www.vendor.example/download/" + "check_download.php", testFilePath);
    }

    /**
     * Replaces any dialog already under the tag. If show throws IllegalStateException, the
     * activity gets CMF_CANCEL instead, so the context must implement MediaCheckResultHandler or
     * that cast throws.
     */
    public static void show(FragmentActivity context)
    {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        Fragment prev = context.getSupportFragmentManager().findFragmentByTag("CMFFragment");

        if (prev != null)
        {
            transaction.detach(prev);
            transaction.remove(prev);
        }

        transaction.addToBackStack(null);
        CheckMediafilesFragment cmfFragment = new CheckMediafilesFragment();

        try
        {
            cmfFragment.show(transaction, "CMFFragment");
        }
        catch (IllegalStateException e)
        {
            ((MediaCheckResultHandler)context).onCheckMediafilesDialogResult(MediaCheckResult.CMF_CANCEL);
        }
    }

    @Override
    public void onProgress(String url, int downloaded, int total)
    {

    }

    /**
     * Checks the downloaded test file on a background task; the answer comes back through
     * finishCheck.
     */
    @Override
    public void onComplete(String url, File local)
    {
        checkTask = new CheckFileTask(this);
        checkTask.execute(new String[]{local.getAbsolutePath()});
    }

    /**
     * A failed test download reports CMF_FAILED.
     */
    @Override
    public void onFailed(String url, Exception e)
    {
        try
        {
            this.dismiss();
        }
        catch(Exception ex) {}

        if(this.resultHandler!=null)
        {
            this.resultHandler.onCheckMediafilesDialogResult(MediaCheckResult.CMF_FAILED);
        }
    }

    /**
     * Maps the file check to CMF_OK when the first line matched and to CMF_FAILED otherwise. A
     * dismiss that throws, for example after state was saved, is swallowed so the handler is still
     * notified.
     */
    void finishCheck(boolean yesno)
    {
        checkTask = null;

        try
        {
            this.dismiss();
        }
        catch(Exception ex) {}

        if(this.resultHandler!=null)
        {
            this.resultHandler.onCheckMediafilesDialogResult(yesno ? MediaCheckResult.CMF_OK : MediaCheckResult.CMF_FAILED);
        }
    }

    /**
     * Returns the application context rather than the activity, and needs the fragment to be
     * attached.
     */
    @Override
    public Context getContext()
    {
        return this.getActivity().getApplicationContext();
    }

    /**
     * The hosting activity must implement MediaCheckResultHandler; otherwise attaching fails with
     * a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            this.resultHandler = (MediaCheckResultHandler)activity;
        }
        catch (ClassCastException ex)
        {
            throw new ClassCastException(activity.toString() + " must implement ICMFResultHandler");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any cancel of the dialog reports CMF_CANCEL.
        this.resultHandler.onCheckMediafilesDialogResult(MediaCheckResult.CMF_CANCEL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);

        if(savedInstanceState != null)
        {
            this.savedCheck = savedInstanceState.getBoolean("siCheck");
        }
        else
        {
            this.savedCheck = false;
        }

        // The test file path is rebuilt on each creation from the external cache directory.
        this.testFilePath = this.getActivity().getExternalCacheDir().toString() + File.separator + "test_file.txt";

        // If a test download started by an earlier instance is still pending, this instance
        // listens for its result.
        this.downloading = AppGlobal.getInstance().getDownloader().hasPending();

        if(this.downloading)
        {
            AppGlobal.getInstance().getDownloader().addListener(this);
        }

        // Redirects a running check task's result to this new instance.
        if(checkTask != null)
        {
            checkTask.setFragment(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.mediafiles_dialog_fragment, container, false);
        this.getDialog().setCanceledOnTouchOutside(false);

        // savedCheck is set once the check starts, so a restored instance re-registers instead of
        // starting a new check.
        if(!this.savedCheck)
        {
            // Passes 3, the same value that onFilesToDownloadFound hands to allNewerThan.
            AppGlobal.getInstance().getSyncManager().startCheck(3, this);
            this.savedCheck = true;
        }
        else
        {
            // On restore, only re-registers for sync manager and reachability results already in
            // flight.
            AppGlobal.getInstance().getSyncManager().setListener(this);
            NetworkUtils.addReachabilityCallback(this);
        }

        AppUtils.applyFont((TextView)rootView.findViewById(R.id.mediafiles_textView));

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters from both sources so late callbacks do not reach a destroyed fragment.
        NetworkUtils.removeReachabilityCallback(this);
        AppGlobal.getInstance().getDownloader().removeListener(this);
    }

    /**
     * An error while finding the files to download ends the dialog with CMF_CANCEL, not
     * CMF_FAILED.
     */
    @Override
    public void onFilesToDownloadException(Exception e)
    {
        try
        {
            this.dismiss();
        }
        catch(Exception ex) {}

        if(this.resultHandler!=null)
        {
            this.resultHandler.onCheckMediafilesDialogResult(MediaCheckResult.CMF_CANCEL);
        }
    }

    @Override
    public void onFilesToDownloadFound(DownloadPlan files)
    {
        // When allNewerThan(3) holds, the files are accepted without network access. Otherwise the
        // download host's reachability is tested first.
        if(files.allNewerThan(3))
        {
            try
            {
                this.dismiss();
            }
            catch(Exception ex) {}

            if(this.resultHandler!=null)
            {
                this.resultHandler.onCheckMediafilesDialogResult(MediaCheckResult.CMF_OK);
            }
        }
        else
        {
            NetworkUtils.testReachability(this, "www.vendor.example");
        }
    }

    @Override
    public void onReachabilityTestResult(boolean reachable)
    {
        // A reachable host leads to the test-file download; an unreachable one ends with
        // CMF_NO_INTERNET.
        if(reachable)
        {
            this.startFileCheck();
        }
        else
        {
            try
            {
                this.dismiss();
            }
            catch(Exception ex) {}

            if(this.resultHandler!=null)
            {
                this.resultHandler.onCheckMediafilesDialogResult(MediaCheckResult.CMF_NO_INTERNET);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stores savedCheck so onCreate can restore it after recreation.
        outState.putBoolean("siCheck", this.savedCheck);
        super.onSaveInstanceState(outState);
    }
}
