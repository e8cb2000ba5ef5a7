/*
 * Second startup stage: a chain of asynchronous steps, each started from the previous step's
 * callback. Purchase loading starts in onResume, and onRMDataLoaded starts a sync check once
 * storage permission is held. The download plan it returns decides between continuing with the
 * current phase, a reachability test and download dialog, or an error dialog. continueDownload
 * hands the plan to the preferences manager, and onISPIndexFinished starts the cache load that
 * ends the screen with RESULT_OK. The sound manager's difficulty value holds the current phase.
 */
package com.norvotix.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.Analytics;
import unnamed.AppGlobal;
import unnamed.AppUtils;
import unnamed.DownloadDialogFragment;
import unnamed.DownloadPlan;
import unnamed.DownloadResultHandler;
import unnamed.DownloadType;
import unnamed.FileCheckListener;
import unnamed.IspIndexListener;
import unnamed.LoadingDataState;
import unnamed.LoadingListener;
import unnamed.MessageDialog;
import unnamed.MessageDialogResultHandler;
import unnamed.MessageDialogType;
import unnamed.NetworkUtils;
import unnamed.PlanStatus;
import unnamed.ReachabilityCallback;
import unnamed.RmDataListener;
import unnamed.SearchLangsListener;
import unnamed.ShowErrorDialogTask;
import unnamed.ShowMessageDialogTask;
import unnamed.UpdateListener;

public class PhaseTwoLSActivity extends FragmentActivity implements LoadingListener, IspIndexListener, RmDataListener, SearchLangsListener, UpdateListener, FileCheckListener,DownloadResultHandler, MessageDialogResultHandler, ReachabilityCallback {

    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * True only from onResumeFragments until onPause; dialogs are shown only while it is true, and
     * otherwise the step is deferred or the screen finishes.
     */
    private boolean resumed=false;
    /**
     * Set when a download dialog was due while not resumed; onResumeFragments then reruns the
     * reachability test.
     */
    private boolean pendingDownload=false;
    /**
     * The phase that the reachability result and the deferred dialog act on; it is kept in the
     * saved state.
     */
    private int phaseIndex;
    /**
     * True once this activity is attached to the image loader's progress; it is restored from
     * state, so a recreated screen reattaches instead of starting the purchase load again.
     */
    private boolean listening=false;
    private int stage=0;
    private boolean reachabilityPending,langSearchPending;
    /**
     * blocked is true when onCreate ended the screen because the language was not ready.
     * errorShown is true while an error or download dialog is up, and it blanks the status text.
     */
    private boolean blocked,errorShown;

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Walks upward from phase 1 while it is below start and the next phase passes the plan test,
     * and returns 1 when there is no plan. totalMatch selects allNewerThan, otherwise
     * hasPatchesUpTo. Example: with start 3, allNewerThan(2) true and allNewerThan(3) false, the
     * walk stops at 2.
     */
    private int findStartPhase(int start,boolean totalMatch) {
        int iResult=1;
        DownloadPlan plan = AppGlobal.getInstance().getSyncManager().getPlan();
        if (plan!=null) {
            while (iResult<start&&(totalMatch?plan.allNewerThan(iResult+1):plan.hasPatchesUpTo(iResult+1))) {
                iResult++;
            }
        }
        return iResult;
    }

    private void checkReachability() {
        phaseIndex=AppGlobal.getInstance().getSoundManager().getDifficulty();
        //update status text
        showLoadingStatus(LoadingDataState.LD_INTERNET);
        //check reachability status
        reachabilityPending=true;
        // The answer arrives in onReachabilityTestResult; reachabilityPending is saved, so a
        // recreated screen re-registers its callback in onCreate.
        NetworkUtils.testReachability(this,"www.language-course.example");
    }

    /**
     * Stores startPhase as the current phase, hides the restart button and asks the sync manager
     * for a new check. The plan or error comes back through onFilesToDownloadFound or
     * onFilesToDownloadException.
     */
    private void beginDownload(int startPhase) {
        errorShown=false;
        View restart=findViewById(R.id.button_restart);
        restart.setVisibility(View.GONE);
        //reset load status
        AppGlobal.getInstance().getSoundManager().setDifficulty(startPhase);
        //prepare download
        AppGlobal.getInstance().getSyncManager().startCheck(3,this);
    }

    /**
     * States without a case here, such as LD_INTERNET, LD_SEARCH and LD_NO_STATUS, leave the text
     * empty. errorShown blanks it in every state, so no status shows behind a dialog.
     */
    private void showLoadingStatus(LoadingDataState state) {
        if (statusText!=null) {
            String newText="";
            switch (state) {
                case LD_ALL: {
                    newText=getString(R.string.text_loading_all);
                    break;
                }
                case LD_ISP: {
                    newText=getString(R.string.text_loading_isp);
                    break;
                }
                case LD_UP: {
                    newText=getString(R.string.text_loading_up);
                    break;
                }
            }
            if (errorShown) {
                newText="";
            }
            statusText.setText(newText);
        }
    }

    /**
     * Every failure resets the phase to 1. While resumed, an error dialog is shown; otherwise the
     * progress bar is hidden and the screen ends with result 2.
     */
    private void handleError(Exception e) {
        e.printStackTrace();
        Analytics.sendException(e, true);
        AppGlobal.getInstance().getSoundManager().setDifficulty(1);
        //show dialog only while resumed
        if (resumed) {
            errorShown=true;
            showLoadingStatus(LoadingDataState.LD_NO_STATUS);
            MessageDialog.show(this, MessageDialogType.MDT_ERROR, getResources().getString(R.string.dialog_generic_error_title), getResources().getString(R.string.dialog_init_error_text), 2);
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            setResult(2);
            finish();
        }
    }

    private void showWarning() {
        String message = getResources().getString(R.string.dialog_generic_unreachable_text);
        AppUtils.showToast(this, message, true);
    }

    private void continueDownload(int lastPhase) {
        showLoadingStatus(LoadingDataState.LD_ISP);
        // findStartPhase counts from 1 how far the plan's allNewerThan holds, up to lastPhase. If
        // it stops lower, such as 2 for lastPhase 3, that phase is stored and a message dialog is
        // posted instead of continuing. On a match, the preferences manager starts with the plan
        // and the phase.
        int startPhase=findStartPhase(lastPhase,true);
        AppGlobal.getInstance().getSoundManager().setDifficulty(startPhase);
        if (startPhase!=lastPhase) {
            errorShown=true;
            showLoadingStatus(LoadingDataState.LD_NO_STATUS);
            // Posting defers the dialog to a later turn of the message queue instead of showing it
            // inside the current callback.
            new Handler().post(new ShowMessageDialogTask(this));
        } else {
            DownloadPlan plan = AppGlobal.getInstance().getSyncManager().getPlan();
            int uID = AppGlobal.getInstance().getSoundManager().getDifficulty();
            AppGlobal.getInstance().getPreferencesManager().addListener(this);
            AppGlobal.getInstance().getPreferencesManager().start(uID, plan);
        }
    }

    private void downloadPhase(int phaseIdx) {
        DownloadPlan dPlan = AppGlobal.getInstance().getSyncManager().getPlan();
        DownloadType dType=DownloadType.DDT_NORMAL;
        // A plan with patches up to this phase turns the dialog into a patch download rather than
        // a normal one.
        if ((dPlan!=null)&&(dPlan.hasPatchesUpTo(phaseIdx))) {
            dType=DownloadType.DDT_PATCH;
        }
        if (resumed) {
            pendingDownload = false;
            errorShown=true;
            showLoadingStatus(LoadingDataState.LD_NO_STATUS);
            // The dialog's outcome arrives in onDownloadDialogResult.
            DownloadDialogFragment.show(this, phaseIdx, dType);
        } else {
            pendingDownload = true;
            phaseIndex = phaseIdx;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result 7 is the same code PhaseOneLSActivity uses when its language load is lost, and
        // that activity passes it on unchanged.
        if (!AppGlobal.getInstance().getImageLoader().isLangReady()) {
            //restart from beginning
            setResult(7);
            finish();
            blocked=true;
        } else {
            blocked=false;
            AppUtils.applyLocale(this);
            setContentView(R.layout.activity_phase_two_ls);

            statusText = (TextView) findViewById(R.id.text_bottom);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            // "pb" chooses between the progress bar and the status text, so exactly one of the two
            // is visible.
            boolean pbVisible=getIntent().getBooleanExtra("pb",false);
            progressBar.setVisibility(pbVisible?View.VISIBLE:View.INVISIBLE);
            statusText.setVisibility(pbVisible?View.INVISIBLE:View.VISIBLE);
            //update status text
            showLoadingStatus(LoadingDataState.LD_ALL);
            if (savedInstanceState!=null) {
                pendingDownload=savedInstanceState.getBoolean("p2lsa_is0");
                phaseIndex=savedInstanceState.getInt("p2lsa_is2");
                listening=savedInstanceState.getBoolean("p2lsa_is1");
                reachabilityPending=savedInstanceState.getBoolean("p2lsa_is6");
                langSearchPending=savedInstanceState.getBoolean("p2lsa_is7");
                errorShown = savedInstanceState.getBoolean("p2lsa_is8");
            } else {
                pendingDownload=false;
                listening=false;
                phaseIndex=0;
                reachabilityPending=false;
                langSearchPending=false;
                errorShown = false;
            }
            // A screen recreated mid-load re-registers this instance with the loaders it was
            // listening to, since the old instance is gone.
            if (listening) {
                showLoadingStatus(LoadingDataState.LD_UP);
                AppGlobal.getInstance().getImageLoader().setProgressListener((UpdateListener) this);
                AppGlobal.getInstance().getLessonManager().setListener(this);
            }
            if (reachabilityPending) {
                showLoadingStatus(LoadingDataState.LD_INTERNET);
                NetworkUtils.addReachabilityCallback((ReachabilityCallback) this);
            }
            AppGlobal.getInstance().getSyncManager().setListener(this);
            stage=1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations are dropped, so the network helper and the user manager no longer
        // hold this destroyed activity as listener.
        NetworkUtils.removeReachabilityCallback(this);
        AppGlobal.getInstance().getUserManager().clearListener();
        System.gc();
    }

    @Override
    public void onDownloadDialogResult(int result, int phaseCount,Exception error) {
        errorShown=false;
        pendingDownload = false;
        // Result 1 restarts the check from phaseCount, and 2 continues with phaseCount. Result 3
        // stores phaseCount and shows the error with code 101, whose handling continues from that
        // phase. Any other result does nothing.
        if (result == 1) {
            beginDownload(phaseCount);
        } else if (result == 2) {
            continueDownload(phaseCount);
        } else if (result == 3) {
            AppGlobal.getInstance().getSoundManager().setDifficulty(phaseCount);
            errorShown = true;
            showLoadingStatus(LoadingDataState.LD_NO_STATUS);
            MessageDialog.show(this,MessageDialogType.MDT_ERROR,getResources().getString(R.string.dialog_generic_error_title),error != null ? error.getMessage() : getString(R.string.dialog_init_error_text),101);
        }
    }

    @Override
    public void onFilesToDownloadException(Exception e) {
        handleError(e);
    }

    @Override
    public void onFilesToDownloadFound(DownloadPlan result) {
        //detect highest available phase
        int iValue=1;
        // iValue ends as the highest of 2 and 3 for which allNewerThan holds, else 1; for example,
        // true for 2 only gives 2, and true for 3 only gives 3.
        for (int i=2;i<=3;i++) {
            if (result.allNewerThan(i))
                iValue=i;
        }
        AppGlobal.getInstance().getSyncManager().setState(iValue);
        int startPhase = AppGlobal.getInstance().getSoundManager().getDifficulty();
        // A plan already newer than the current phase goes straight to continueDownload. Otherwise
        // a status of ESS_DOWNLOAD or ESS_OK leads to the reachability test, and any other status
        // leads to an error dialog with code 101.
        if (result.allNewerThan(startPhase)) {
            continueDownload(startPhase);
        } else {
            PlanStatus planStatus = result.getStatus();
            if ((planStatus==PlanStatus.ESS_DOWNLOAD)||(planStatus==PlanStatus.ESS_OK)) {
                checkReachability();
            } else {
                AppGlobal.getInstance().getSoundManager().setDifficulty(1);
                Analytics.sendException(new RuntimeException(getResources().getString(R.string.dialog_check_error_text)), false);
                errorShown = true;
                showLoadingStatus(LoadingDataState.LD_NO_STATUS);
                MessageDialog.show(this,MessageDialogType.MDT_ERROR,getResources().getString(R.string.dialog_generic_error_title),getResources().getString(R.string.dialog_check_error_text),101);
            }
        }
    }

    @Override
    public void onISPIndexException(Exception e) {
        handleError(e);
    }

    @Override
    public void onISPIndexFinished() {
        showLoadingStatus(LoadingDataState.LD_SEARCH);
        // langSearchPending stays true until one of the search-languages callbacks clears it, and
        // it is kept in the saved state.
        langSearchPending=true;
        String lang = AppGlobal.getInstance().getSoundManager().getLangCode();
        AppGlobal.getInstance().getUserManager().prepare(lang, this);
        // LD_SEARCH has no text, so the status actually shown is LD_ISP's.
        showLoadingStatus(LoadingDataState.LD_ISP);
        AppGlobal.getInstance().getProgressStore().createDisplay(getApplicationContext(), 0);
        // The cache reports to this activity's LoadingListener methods, where
        // onLoadingDataFinished ends the screen with RESULT_OK and onLoadingDataException goes to
        // handleError.
        AppGlobal.getInstance().getProgressStore().getCacheFactory().getCache().load(this);
    }

    @Override
    public void onISPIndexProgress(int pos, int max) {

    }

    @Override
    public void onLoadingDataException(Exception e) {
        handleError(e);
    }

    @Override
    public void onLoadingDataFinished() {
        listening=false;
        //hide progress bar
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoadingDataProgress(int progress, int max) {
    }

    @Override
    public void onMessageDialogResult(int iResult) {
        errorShown=false;
        int phaseIdx;
        //process dialog result
        if (iResult==101) {
            phaseIdx = AppGlobal.getInstance().getSoundManager().getDifficulty();
            continueDownload(phaseIdx);
        } else if (iResult==102) {
            phaseIdx=1;
            beginDownload(phaseIdx);
        } else {
            if (iResult==8) {
                phaseIdx=AppGlobal.getInstance().getSoundManager().getDifficulty();
                continueDownload(phaseIdx);
            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                setResult(iResult);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        resumed=false;
        super.onPause();
    }

    @Override
    public void onRMDataLoaded(Exception error) {
        if (error!=null) {
            handleError(error);
        } else {
            // Stats from the lesson manager's sparse data go to the resource manager before any
            // download starts.
            AppGlobal.getInstance().getResourceManager().setStats(AppGlobal.getInstance().getLessonManager().getSparseData());
            // Below API 23 there is no runtime permission to ask for; otherwise the download
            // starts here only when requestStoragePermission returns true. The max with 1 means a
            // stored 0 starts at phase 1.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || AppUtils.requestStoragePermission(this)) {
                //and start downloading resources
                beginDownload(Math.max(AppGlobal.getInstance().getSoundManager().getDifficulty(), 1));
            }
        }
    }

    @Override
    public void onReachabilityTestResult(boolean reachable) {
        reachabilityPending=false;
        if (reachable) {
            //continue downloading current phase
            downloadPhase(phaseIndex);
        } else {
            showWarning();
            continueDownload(phaseIndex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With "ndap" set, the stored phase is used as is, so 0 stays 0; without it,
                    // the phase is at least 1. A denied or cancelled request posts an error dialog
                    // instead.
                    if (getIntent().getBooleanExtra("ndap",false)) {
                        beginDownload(AppGlobal.getInstance().getSoundManager().getDifficulty());
                    } else {
                        beginDownload(Math.max(AppGlobal.getInstance().getSoundManager().getDifficulty(), 1));
                    }
                } else {
                    new Handler().post(new ShowErrorDialogTask(this));
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!blocked) {
            // The purchase load starts once per listening period; a recreated screen with
            // listening restored skips it.
            if (!listening) {
                //attach listener to image loader
                listening = true;
                showLoadingStatus(LoadingDataState.LD_UP);
                AppGlobal.getInstance().getImageLoader().setProgressListener((UpdateListener) this);
                AppGlobal.getInstance().getImageLoader().loadPurchases();
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (!blocked) {
            // Set here rather than in onResume because dialogs, being fragments, can be shown only
            // once fragments have resumed.
            resumed=true;
            if (pendingDownload) {
                checkReachability();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("p2lsa_is0", pendingDownload);
        outState.putBoolean("p2lsa_is1",listening);
        outState.putInt("p2lsa_is2", phaseIndex);
        outState.putInt("p2lsa_is4",stage);
        outState.putBoolean("p2lsa_is6",reachabilityPending);
        outState.putBoolean("p2lsa_is7", langSearchPending);
        outState.putBoolean("p2lsa_is8", errorShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSearchLangsPrepareEror(Exception error) {
        langSearchPending=false;
    }

    @Override
    public void onSearchLangsPrepared() {
        langSearchPending=false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startActivityTracking(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopActivityTracking(this);
    }

    @Override
    public void onUProgress(int pos, int max) {

    }

    @Override
    public void onUProgressLResult(Exception error) {
        if (error!=null) {
            handleError(error);
        } else {
            showLoadingStatus(LoadingDataState.LD_UP);
            // After purchases load without error, the lesson manager is given this activity as
            // listener and reset, which moves the chain to its next step.
            AppGlobal.getInstance().getLessonManager().setListener(this);
            AppGlobal.getInstance().getLessonManager().reset();
        }
    }
}
