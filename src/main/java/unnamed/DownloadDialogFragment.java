/*
 * Dialog that asks the user to confirm downloading the plan's files and then shows combined
 * progress. onCreate selects every plan entry whose version is at most the request tag. It queues
 * two transfers per entry, the checksum file and then the file itself, into the parallel
 * remoteNames and localNames lists. The positive button starts the downloads after a short delay,
 * and each transfer's percentage is kept in progressList and summed into the progress bar. The
 * outcome goes to the activity's DownloadResultHandler as code 1 (completed), 2 (cancelled) or 3
 * (failed), together with the request tag. Progress, flags and size survive recreation through the
 * saved state.
 */
package unnamed;

import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DownloadDialogFragment extends DialogFragment implements DownloadListener
{
    /**
     * Sum of getSize over the selected entries, in the plan's own size units, shown in the size
     * text.
     */
    private int totalSize;
    /**
     * Also acts as the version limit: entries with a higher version are not downloaded.
     */
    private int requestTag;
    private boolean downloading;
    /**
     * True between onStart and onSaveInstanceState; gates dismiss in onComplete.
     */
    private boolean isStarted;
    /**
     * One percentage per entry of remoteNames, and -1 until that transfer reports progress.
     */
    private ArrayList progressList;
    /**
     * Parallel to remoteNames; an entry turns true once that transfer completes.
     */
    private boolean[] downloadedFlags;
    private View buttonBar;
    private Button positiveButton;
    private Button negativeButton;
    private DownloadClickListener clickListener;

    private DownloadType downloadType;
    private DownloadPlan fileList;
    /**
     * Index i of localNames pairs with index i of remoteNames. Even indexes hold checksum files
     * and odd indexes hold the files themselves.
     */
    private List localNames;
    private List remoteNames;

    ProgressBar progressBar;
    private DownloadResultHandler resultHandler;

    /**
     * Adds up every entry, including the -1 placeholders. For example, entries 50, -1, -1 and -1
     * give 47.
     */
    private static int sumProgress(ArrayList paramArrayList)
    {
        int i = 0;
        Iterator localIterator = paramArrayList.iterator();
        while (true)
        {
            if (!localIterator.hasNext()) {
                return i;
            }
            Integer localInteger = (Integer)localIterator.next();
            i += localInteger.intValue();
        }
    }

    /**
     * Used when there is nothing to download: it dismisses and reports code 1 with no exception.
     */
    private void completeDownload()
    {
        this.dismiss();
        this.resultHandler.onDownloadDialogResult(1, this.requestTag, null);
    }

    /**
     * Removes any previous dialog under the tag and passes the request tag and the type's ordinal
     * as arguments, which onCreate reads back.
     */
    @SuppressLint("CommitTransaction")
    public static void show(FragmentActivity context, int requestTag, DownloadType downloadType)
    {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        Fragment prev = context.getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment");

        if (prev != null) {
            transaction.remove(prev);
        }

        transaction.addToBackStack(null);
        DownloadDialogFragment iapDialog = new DownloadDialogFragment();

        // A newly constructed fragment has no arguments yet, so a fresh Bundle is created.
        Bundle args = iapDialog.getArguments();

        if(args == null)
        {
            args = new Bundle();
        }

        args.putInt("tag", requestTag);
        args.putInt("type", downloadType.ordinal());
        iapDialog.setArguments(args);
        iapDialog.show(transaction, "DownloadDialogFragment");
    }

    void onButtonClick(Button button)
    {
        // Tag 1 is the positive button, set in onCreateView; any other tag is treated as cancel.
        int tag = (Integer)button.getTag();

        if(tag==1)
        {
            // Hiding the buttons keeps them from being pressed again while StartDownloadRunnable
            // is posted to run 350 ms later on this thread's looper.
            buttonBar.setVisibility(View.INVISIBLE);
            (new Handler()).postDelayed(new StartDownloadRunnable(this), 350);
        }
        else
        {
            // Calls onCancel directly after dismissing, so pending downloads are cancelled and
            // code 2 is reported.
            dismiss();
            this.onCancel(this.getDialog());
        }
    }

    /**
     * Uses the same version filter as onCreate, so the size matches the files that will be
     * requested.
     */
    private void computeTotalSize(DownloadPlan files)
    {
        int result = 0;

        for(int i=0;i<files.getDownloadCount();++i)
        {
            if(files.getVersion(i) <= requestTag)
            {
                result += files.getSize(i);
            }
        }

        totalSize = result;
    }

    /**
     * Requests every pair in list order. Registering the listener first lets callbacks from these
     * requests reach this fragment.
     */
    final void startDownload()
    {
        this.downloading = true;
        AppGlobal.getInstance().getDownloader().addListener(this);

        for (int i=0;i<this.remoteNames.size();++i)
        {
            AppGlobal.getInstance().getDownloader().download((String)this.remoteNames.get(i), (String)this.localNames.get(i));
        }
    }

    @Override
    public void onProgress(String url, int downloaded, int total)
    {
        this.progressBar.setVisibility(View.VISIBLE);

        // Negative counts become 0. An unknown or too-small total falls back to the downloaded
        // count, which gives 100 percent.
        int d = downloaded > 0 ? downloaded : 0;
        int t = total > 0 && total>=d ? total : d;

        // url must be one of remoteNames; with duplicates, only the first match is updated.
        int fIdx = this.remoteNames.indexOf(url);
        // Example: 512 of 2048 gives 25. When d and t are both 0, the division yields NaN, which
        // Math.round turns into 0.
        int p = Math.max(0, Math.round((float)d/ (float)t * 100));

        // The bar's maximum is 100 per transfer, for example 400 for two entries of two files
        // each, and the summed progress is capped there.
        int m = progressList.size() * 100;

        progressList.set(fIdx, p);
        progressBar.setMax(m);
        progressBar.setProgress(Math.min(sumProgress(progressList), m));
    }

    @Override
    public void onComplete(String url, File local)
    {
        // Forces this transfer to 100 percent in the bar before it is marked done.
        this.onProgress(url, 100, 100);

        int fIdx = -1;

        // downloadedFlags has the same length as remoteNames, so the index found matches the
        // progress index.
        for(int i=0;i<this.downloadedFlags.length;++i)
        {
            if(this.remoteNames.get(i).equals(url))
            {
                fIdx = i;
                break;
            }
        }

        if(fIdx>=0)
        {
            this.downloadedFlags[fIdx] = true;
        }

        if(this.resultHandler!=null)
        {
            // Reports completion only when the downloader has nothing left, that is, after the
            // last transfer.
            if(AppGlobal.getInstance().getDownloader().isIdle())
            {
                // Dismissing is skipped before onStart or after state was saved, when committing
                // the dismissal would throw; the result is still reported.
                if(isStarted)
                {
                    this.dismiss();
                }

                this.resultHandler.onDownloadDialogResult(1, this.requestTag, null);
            }
        }
    }

    @Override
    public void onFailed(String url, Exception e)
    {
        // Any single failure ends the whole dialog with code 3 and the exception. Allowing state
        // loss lets the dismissal go through even after state was saved.
        this.dismissAllowingStateLoss();
        this.resultHandler.onDownloadDialogResult(3, this.requestTag, e);
    }

    @Override
    public void onAttach(Activity activity)
    {
        try
        {
            // The handler is cast before super.onAttach, so an activity without
            // DownloadResultHandler fails with ClassCastException.
            this.resultHandler = (DownloadResultHandler)activity;
        }
        catch (ClassCastException ex)
        {
            throw new ClassCastException(activity.toString() + " must implement IDDResultHandler");
        }

        super.onAttach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancels all pending downloads, then reports code 2.
        AppGlobal.getInstance().getDownloader().cancelAll();
        this.resultHandler.onDownloadDialogResult(2, this.requestTag, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);

        this.clickListener = new DownloadClickListener(this);
        this.requestTag = getArguments().getInt("tag");
        // The ordinal comes from show, so the enum's constant order must stay stable for this
        // lookup.
        this.downloadType = DownloadType.values()[getArguments().getInt("type")];
        this.fileList = AppGlobal.getInstance().getSyncManager().getPlan();

        // Without a plan there is nothing to fetch, so the dialog completes during creation.
        if(this.fileList == null)
        {
            this.completeDownload();
        }
        else
        {
            int fileCount = this.fileList.getDownloadCount();
            this.remoteNames = new ArrayList<String>(fileCount);
            this.localNames = new ArrayList<String>(fileCount);

            for(int i=0;i<fileCount;++i)
            {
                // Each entry within the version limit adds its checksum first and then the file.
                // The checksum's local name ends in .MD5.
                if(this.fileList.getVersion(i) <= this.requestTag)
                {
                    this.remoteNames.add(this.fileList.getChecksumUrl(i));
                    this.remoteNames.add(this.fileList.getUrl(i));
                    this.localNames.add(this.fileList.getFileName(i) + ".MD5");
                    this.localNames.add(this.fileList.getFileName(i));
                }
            }

            // Restored lists share indexes with remoteNames rebuilt above, so they must have the
            // same size.
            if(savedInstanceState != null)
            {
                this.progressList = savedInstanceState.getIntegerArrayList("progList");
                this.downloadedFlags = savedInstanceState.getBooleanArray("dlList");
                this.totalSize = savedInstanceState.getInt("size");
            }
            else
            {
                // Fresh state: every progress slot is -1 and no transfer is marked done.
                this.progressList = new ArrayList(Collections.nCopies(remoteNames.size(), -1));
                this.downloadedFlags = new boolean[remoteNames.size()];
                Arrays.fill(downloadedFlags, false);
                this.computeTotalSize(this.fileList);
            }

            this.isStarted = false;

            if(this.remoteNames.size()>0)
            {
                // If the downloader still has work, for example after recreation mid-download,
                // this re-registers and requests the files again without waiting for the button.
                this.downloading = AppGlobal.getInstance().getDownloader().hasPending();

                if(this.downloading)
                {
                    this.startDownload();
                }
            }
            else
            {
                this.completeDownload();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.download_dialog_fragment, container, false);
        this.getDialog().setCanceledOnTouchOutside(false);

        this.buttonBar = rootView.findViewById(R.id.buttonBar);

        this.positiveButton = (Button)rootView.findViewById(R.id.positiveButton);
        this.negativeButton = (Button)rootView.findViewById(R.id.negativeButton);

        // These tags drive onButtonClick: 1 starts the download and 2 cancels.
        this.positiveButton.setTag(1);
        this.negativeButton.setTag(2);
        this.positiveButton.setText(R.string.sign_in_downloadconfirmation);

        AppUtils.applyFont(this.positiveButton);
        AppUtils.applyFont(this.negativeButton);

        this.progressBar = (ProgressBar)rootView.findViewById(R.id.mediafiles_progressBar);

        // The size text fills the template with totalSize, computed or restored in onCreate.
        String tmp = String.format(this.getResources().getString(R.string.sign_in_filesizetemplate), this.totalSize);

        TextView textView = (TextView)rootView.findViewById(R.id.textView_size);
        textView.setText(tmp);

        AppUtils.applyFont(textView);

        String title = "";
        String message = "";

        // DDT_NORMAL and DDT_PATCH share the same title and message.
        switch (this.downloadType)
        {
            case DDT_IAB:
                title = this.getResources().getString(R.string.sign_in_buy_fulltitle);
                message = this.getResources().getString(R.string.sign_in_buy_fullmessage);
                break;
            case DDT_NORMAL:
                title = this.getResources().getString(R.string.sign_in_official_servertitle);
                message = this.getResources().getString(R.string.sign_in_official_servermessage);
                break;
            case DDT_PATCH:
                title = this.getResources().getString(R.string.sign_in_official_servertitle);
                message = this.getResources().getString(R.string.sign_in_official_servermessage);
                break;
        }

        textView = (TextView)rootView.findViewById(R.id.textView_title);
        textView.setText(title);
        AppUtils.applyFont(textView);

        textView = (TextView)rootView.findViewById(R.id.mediafiles_textView_sync);
        textView.setText(message);
        AppUtils.applyFont(textView);

        AppUtils.applyFont(this.positiveButton);

        this.positiveButton.setOnClickListener(clickListener);
        this.negativeButton.setOnClickListener(clickListener);

        // With downloads already pending, the progress bar is shown instead of the confirmation
        // buttons.
        if(AppGlobal.getInstance().getDownloader().hasPending())
        {
            this.buttonBar.setVisibility(View.INVISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Detaching stops the listener from referencing this destroyed fragment. resultHandler is
        // cleared so onComplete no longer reports.
        if(this.clickListener!=null)
        {
            this.clickListener.detach();
            this.clickListener = null;
        }

        this.resultHandler = null;

        AppGlobal.getInstance().getDownloader().removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("downloading", this.downloading);
        outState.putIntegerArrayList("progList", this.progressList);
        outState.putBooleanArray("dlList", this.downloadedFlags);
        outState.putInt("size", this.totalSize);
        // Marks the dialog as not started, so a completion arriving after this does not try to
        // dismiss.
        this.isStarted = false;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // From here on, onComplete may dismiss the dialog.
        this.isStarted = true;
    }
}
