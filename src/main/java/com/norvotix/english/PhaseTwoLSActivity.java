/*
 * Runs the second loading phase: refreshes content, runs a search, sets up the store, syncs, then
 * picks a level, downloads its missing files if needed and loads textures before finishing with
 * RESULT_OK. onResume starts the content update. onContentUpdated starts the search and the store
 * request, onStoreReady starts the sync, and onSyncFinished either starts the saved level or, on a
 * first run, shows the difficulty picker. startLevel chooses between an error dialog, a download,
 * or saveAndLoadLevel; download and level-dialog results fall back to the nearest level whose
 * files are present. Progress flags are kept in the Bundle so a recreated activity can pick up
 * work in progress.
 */
package com.norvotix.english;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvotix.english.data.LevelStore;
import com.norvotix.english.game.GameCallback;
import com.norvotix.english.fragment.ActivityCallback;
import com.norvotix.english.fragment.DataCallback;
import com.norvotix.english.fragment.DialogType;
import com.norvotix.english.fragment.DialogType2;
import com.norvotix.english.fragment.DifficultyFragment;
import com.norvotix.english.fragment.ErrorDialog;
import com.norvotix.english.fragment.InterstitialCallback;
import com.norvotix.english.fragment.InterstitialDialog;
import com.norvotix.english.fragment.LevelDialog;
import com.norvotix.english.fragment.LevelResult;
import com.norvotix.english.fragment.StatusCallback;
import com.norvotix.english.fragment.UdtEvent;
import com.norvotix.english.global.AppContext;
import com.norvotix.english.global.ContentListener;
import com.norvotix.english.global.CourseCallback;
import com.norvotix.english.global.LevelCallback;
import com.norvotix.english.global.ProgressCallback;
import com.norvotix.english.util.Analytics;
import com.norvotix.english.util.AppUtils;
import com.norvotix.english.util.ContentDownloader;
import com.norvotix.english.util.DownloadListener;

import java.util.List;

public class PhaseTwoLSActivity extends FragmentActivity implements GameCallback, DataCallback, StatusCallback,
        InterstitialCallback, ActivityCallback, ProgressCallback, CourseCallback, ContentListener, LevelCallback, DownloadListener
{
    /**
     * True while ContentDownloader runs; a recreated activity attaches to the download instead of
     * starting another.
     */
    private boolean downloadingFiles;
    /**
     * A level request that arrived while not resumed, kept with pendingLevel until
     * onResumeFragments.
     */
    private boolean pendingLevelSelect;
    private boolean showDifficulty;
    /**
     * Set when onResume starts the content update so later resumes start no second one; only
     * onLoadComplete clears it.
     */
    private boolean updatingData;
    /**
     * True when settings hold no selected level; it sends onSyncFinished to the difficulty picker
     * instead of startLevel.
     */
    private boolean firstRun;
    /**
     * True between onResumeFragments and onPause; dialogs are shown only while it is set.
     */
    private boolean resumed = false;

    /**
     * Level highlighted in the difficulty picker and the one confirmDifficulty starts.
     */
    private int currentLevel;
    private int pendingLevel;

    private TextView statusView;

    private DifficultyFragment difficultyDialog;
    /**
     * Set when onCreate finished because content was not loaded, so the resume callbacks do
     * nothing.
     */
    private boolean finishedEarly;

    private boolean searching;

    private void showStatus(LoadStatus status)
    {
        if (statusView != null)
        {
            String text = "";

            // Statuses without a case here, such as LD_SEARCH and LD_INTERNET, leave the text
            // empty.
            switch (status)
            {
                case LD_ALL: text = getString(R.string.status_loading_general); break;
                case LD_ISP: text = getString(R.string.status_loading_isp); break;
                case LD_UP: text = getString(R.string.status_loading_up); break;
            }

            statusView.setText(text);
        }
    }

    private void loadLevel(int requiredLevel)
    {
        if (resumed)
        {
            pendingLevelSelect = false;
            List contents = AppContext.getInstance().getContentManager().getMissingFiles(requiredLevel);

            // The dialog shows the download size of the files still missing for the level.
            LevelDialog.show(this, AppContext.getInstance().getContentManager().getDownloadSize(contents), requiredLevel, DialogType.DDT_NORMAL);
        }
        else
        {
            pendingLevelSelect = true;
            pendingLevel = requiredLevel;
        }
    }

    /**
     * The level goes to settings and LevelStore along with the saved language; then textures load
     * with this activity as listener, and onLoadComplete closes the screen.
     */
    private void saveAndLoadLevel(int requiredLevel)
    {
        showStatus(LoadStatus.LD_ISP);
        AppContext.getInstance().getSettings().setLevel(requiredLevel);

        LevelStore.getInstance(null).setLevel(requiredLevel);
        LevelStore.getInstance(null).setLanguage(AppContext.getInstance().getSettings().getLanguage());

        // Textures are requested with the chosen level as priority; onLoadComplete ends the screen.
        int texturePriority = requiredLevel;

        AppContext.getInstance().getImageFactory().setListener(this);
        AppContext.getInstance().getImageFactory().loadTextures(texturePriority);
    }

    private void showDifficultyIfReady()
    {
        if (resumed)
        {
            // Sets firstRun, so the picker is treated as a first-run choice again.
            firstRun = true;
            showDifficultyDialog();
        }
    }

    private void handleError(Exception e)
    {
        e.printStackTrace();
        Analytics.logException(this, e, true);

        // A dialog can only be shown while resumed; otherwise the screen ends straight away with
        // result 2.
        if (resumed)
            ErrorDialog.show(this, DialogType2.MDT_ERROR, getResources().getString(R.string.error_title), getResources().getString(R.string.error_general_message), 2);
        else
        {
            setResult(2);
            finish();
        }
    }

    @Override
    public void onLoadComplete()
    {
        updatingData = false;

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDialogResult(int code)
    {
        // Code 101 comes from the storage error dialog in startLevel and falls back to the nearest
        // usable level. Code 8 is ignored, and any other code is returned as this activity's
        // result.
        if (code == 101)
            loadNearestLevel(AppContext.getInstance().getSettings().getLevel());
        else
            if (code != 8)
            {
                setResult(code);
                finish();
            }
    }

    @Override
    public void onProgress(int pSize, int progress)
    {}

    @Override
    public void onLevelDialogResult(int type, int newRequiredLevel, Exception exception)
    {
        int level = 0;
        pendingLevelSelect = false;

        hideDifficultyDialog();

        // Type 1 loads the level only if none of its files are still missing; otherwise the queued
        // downloads are dropped and the nearest level with content is used.
        if (type == 1)
        {
            List contents = AppContext.getInstance().getContentManager().getMissingFiles(newRequiredLevel);

            if ((contents == null) || (contents.size() == 0))
            {
                saveAndLoadLevel(newRequiredLevel);
            }
            else
            {
                AppContext.getInstance().getDownloadManager().clear();
                showDownloadError();
                loadNearestLevel(pendingLevel);
            }
        }
        else
            if (type == 2)
            {
                // Type 2 walks down from the saved level to the highest one with content. For
                // example, saved 3 with level 3 missing and level 2 present gives 2; the walk
                // stops at 1.
                level = AppContext.getInstance().getSettings().getLevel();
                level = Math.max(level, 1);

                for (int i = level; i > 1; i--)
                    if (!hasLevelContent(i))
                        level--;
                    else
                        break;

                if (level >= 1)
                {
                    showDownloadError();
                    saveAndLoadLevel(level);
                }
                else
                {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
            else
                if (type == 3)
                {
                    loadNearestLevel(pendingLevel);
                    showDownloadError();
                }
    }

    // a level counts as present when it is the first one or no files are missing for it
    private static boolean hasLevelContent(int requiredLevel)
    {
        List contents = AppContext.getInstance().getContentManager().getMissingFiles(requiredLevel);

        // Level 1 or below always counts, even with a null list; a higher level needs a non-null
        // empty list, so null counts as absent.
        return (requiredLevel <= 1) || ((contents != null) && (contents.size() == 0));
    }

    @Override
    public void onDifficultyChanged(int newLevel, boolean isFinished)
    {
        // Only a finished selection that differs from currentLevel is acted on.
        if (isFinished)
            if (newLevel != currentLevel)
            {
                // A locked level opens the interstitial, which gets the info entry at index
                // newLevel - 1; the picker snaps back to currentLevel until onInterstitialClosed
                // supplies the level to use.
                if (difficultyDialog.isLocked(newLevel))
                {
                    InterstitialDialog.show(this, AppContext.getInstance().getContentManager().getLevelInfo(newLevel - 1),
                            (newLevel == 2) ? 1000 : 500,
                            (newLevel == 2) ? R.drawable.abb_stat_beg : R.drawable.abb_stat_int,
                            currentLevel,
                            (newLevel == 2) ? UdtEvent.UDT_INTER : UdtEvent.UDT_ADV_NO_WATCH);

                    difficultyDialog.setSelected(currentLevel, true);
                }
                else
                    currentLevel = newLevel;
            }
    }

    @Override
    public void onInterstitialClosed(LevelResult mresult, int level)
    {
        currentLevel = level;

        showDifficultyIfReady();
    }

    @Override
    public void onError(Exception e)
    {
        handleError(e);
    }

    @Override
    public void onConnectionChecked(boolean success)
    {
        downloadingFiles = false;

        // If the check succeeds, the pending level is offered through the level dialog; if it
        // fails, a message is shown and the nearest present level is loaded.
        if (success)
        {
            loadLevel(pendingLevel);
        }
        else
        {
            showNoInternet();
            loadNearestLevel(pendingLevel);
        }
    }

    @Override
    public void onSearchError(Exception e)
    {
        searching = false;
    }

    @Override
    public void onContentUpdated()
    {
        showStatus(LoadStatus.LD_SEARCH);
        searching = true;

        String selectedLang = AppContext.getInstance().getSettings().getLanguage();

        // The search runs with the saved language while the purchase store starts in parallel;
        // only the store's readiness moves the flow on, through onStoreReady.
        AppContext.getInstance().getSearchManager().search(selectedLang, this);

        showStatus(LoadStatus.LD_ISP);
        AppContext.getInstance().getPurchaseManager().init(getApplicationContext(), 0);
        AppContext.getInstance().getPurchaseManager().getStore().getRequest().execute(this);
    }

    @Override
    public void onDownloadProgress(int pSize, int progress)
    {}

    @Override
    public void onStoreReady(Exception exception)
    {
        if (exception != null)
            handleError(exception);
        else
        {
            showStatus(LoadStatus.LD_UP);
            // The sync reports back to onSyncFinished, which chooses the level.
            AppContext.getInstance().getSyncManager().setListener(this);
            AppContext.getInstance().getSyncManager().sync();
        }
    }

    void confirmDifficulty()
    {
        hideDifficultyDialog();

        // The saved level is cleared and replaced with the picked one. showDifficulty and firstRun
        // are reset afterwards, so later syncs and resumes skip the picker.
        AppContext.getInstance().getSettings().clearLevel();
        AppContext.getInstance().getSettings().setLevel(currentLevel);

        startLevel(currentLevel);

        showDifficulty = false;
        firstRun = false;
    }

    @Override
    public void onSyncProgress(int pSize, int progress)
    {}

    @Override
    public void onSyncFinished(Exception exception)
    {
        if (exception != null)
            handleError(exception);
        else
        {
            if (!firstRun)
            {
                int level = AppContext.getInstance().getSettings().getLevel();

                // Clamp to 1 and the content maximum. A saved 0 becomes 1; a saved 3 with only 2
                // levels becomes 2 and also marks the level as reduced.
                level = Math.max(level, 1);

                int totalLevels = AppContext.getInstance().getContentManager().getMaxLevel();

                if (level > totalLevels)
                {
                    AppContext.getInstance().getSettings().setLevelReduced(true);
                    level = totalLevels;
                }

                startLevel(level);
            }
            else
            {
                // The flag is kept so onResumeFragments can show the picker if it cannot be shown
                // now.
                showDifficulty = true;

                showDifficultyIfReady();
            }
        }
    }

    @Override
    public Context getAppContext()
    {
        return getApplicationContext();
    }

    @Override
    public void onFailure(Exception e)
    {
        handleError(e);
    }

    private void hideDifficultyDialog()
    {
        findViewById(R.id.fl_diff).setVisibility(View.GONE);
    }

    public void startLevel(int level)
    {
        int marker = level;
        boolean error = false;
        boolean download = false;
        List bc;

        findViewById(R.id.ll_diff).setVisibility(View.GONE);

        // A null list for level 3 or above falls back to level 2: download level 2 if it has files
        // to fetch, otherwise an error. Null for level 2 is an error, and null for level 1 or
        // below loads directly. A non-empty list downloads the level itself.
        bc = AppContext.getInstance().getContentManager().getMissingFiles(level);

        if (bc == null)
        {
            if (level >= 3)
            {
                bc = AppContext.getInstance().getContentManager().getMissingFiles(2);

                if ((bc == null) || bc.isEmpty())
                    error = true;
                else
                {
                    download = true;
                    marker = 2;
                }
            }
            else
                if (level >= 2)
                {
                    error = true;
                }
        }
        else
            if (!bc.isEmpty())
            {
                download = true;
            }

        if (error)
        {
            Analytics.logException(this, new RuntimeException(getResources().getString(R.string.error_storage)), false);
            // Code 101 makes onDialogResult fall back through loadNearestLevel.
            ErrorDialog.show(this, DialogType2.MDT_ERROR, getResources().getString(R.string.error_title), getResources().getString(R.string.error_storage), 101);
        }
        else
            if (download)
            {
                // The level that was actually chosen is kept for the download and connection
                // callbacks.
                pendingLevel = marker;
                downloadContent();
            }
            else
            {
                // A level below 1, e.g. 0 from settings, is raised to 1 and saved.
                if (marker < 1)
                {
                    AppContext.getInstance().getSettings().setLevel(1);
                    marker = 1;
                }

                saveAndLoadLevel(marker);
            }
    }

    private void loadNearestLevel(int requestedLevel)
    {
        // The request is capped at the content maximum and walked down until content exists;
        // hasLevelContent accepts 1, so the loop ends there at the latest. For example, a request
        // for 3 with level 3 missing and level 2 present loads 2.
        int desiredLevel = Math.min(requestedLevel, AppContext.getInstance().getContentManager().getMaxLevel());

        while (!hasLevelContent(desiredLevel))
            desiredLevel--;

        saveAndLoadLevel(desiredLevel);
    }

    @Override
    public void onSearchFinished()
    {
        searching = false;
    }

    private void downloadContent()
    {
        showStatus(LoadStatus.LD_INTERNET);
        // Saved in the Bundle so that onCreate attaches to this download after recreation.
        downloadingFiles = true;

        ContentDownloader.start(this, "www.course-site.example");
    }

    private void showDownloadError()
    {
        AppUtils.showMessage(this, getResources().getString(R.string.download_error), true);
        Analytics.logException(this, new RuntimeException("failed to download files"), false);
    }

    private void showNoInternet()
    {
        AppUtils.showMessage(this, getResources().getString(R.string.error_no_internet), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without loaded content this screen cannot run, so it returns result 7 at once, and
        // finishedEarly keeps the resume callbacks idle.
        if (!AppContext.getInstance().getContentManager().isContentLoaded())
        {
            setResult(7);
            finish();
            finishedEarly = true;
        }
        else
        {
            finishedEarly = false;

            AppUtils.setupWindow(this);
            setContentView(R.layout.activity_phase_2);

            statusView = (TextView)findViewById(R.id.textViewStatus);
            showStatus(LoadStatus.LD_ALL);
            difficultyDialog = null;

            if (savedInstanceState != null)
            {
                pendingLevelSelect = savedInstanceState.getBoolean("p2lsa_is0");
                pendingLevel = savedInstanceState.getInt("p2lsa_is2");
                firstRun = savedInstanceState.getBoolean("p2lsa_is3");
                showDifficulty = savedInstanceState.getBoolean("p2lsa_is5");
                updatingData = savedInstanceState.getBoolean("p2lsa_is1");
                downloadingFiles = savedInstanceState.getBoolean("p2lsa_is6");
                searching = savedInstanceState.getBoolean("p2lsa_is7");
            }
            else
            {
                pendingLevelSelect = false;
                updatingData = false;
                pendingLevel = 0;
                // A first run is any start where settings report no level selected.
                firstRun = !AppContext.getInstance().getSettings().isLevelSelected();
                showDifficulty = false;
                downloadingFiles = false;
                searching = false;
            }

            // An update was in progress before recreation: the listeners are re-registered and no
            // new update starts, because onResume skips when updatingData is set.
            if (updatingData)
            {
                showStatus(LoadStatus.LD_UP); //show update status here

                AppContext.getInstance().getContentManager().setContentListener(this);
                AppContext.getInstance().getSyncManager().setListener(this);
            }

            if (downloadingFiles)
            {
                showStatus(LoadStatus.LD_INTERNET);
                ContentDownloader.attach(this);
            }

            if (firstRun)
            {
                // The picker's highlighted level comes back from the Bundle; a fresh first run
                // starts at 1.
                if (savedInstanceState != null)
                    currentLevel = savedInstanceState.getInt("p2lsa_is4");
                else
                    currentLevel = 1;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Releases this instance from ContentDownloader and cancels any running search.
        ContentDownloader.detach(this);
        AppContext.getInstance().getSearchManager().cancel();

        System.gc();
    }

    @Override
    protected void onPause()
    {
        resumed = false;

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (!finishedEarly)
            if (!updatingData)
            {
                updatingData = true;

                showStatus(LoadStatus.LD_UP); //show update status here

                AppContext.getInstance().getContentManager().setContentListener(this);
                AppContext.getInstance().getContentManager().update();
            }
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();

        if (!finishedEarly)
        {
            resumed = true;

            // onCreate resets the fragment reference, so after recreation the picker is rebuilt
            // here when it was showing.
            if (showDifficulty && (difficultyDialog == null))
                showDifficultyDialog();

            // A level request that arrived while paused continues as a download.
            if (pendingLevelSelect)
                downloadContent();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("p2lsa_is0", pendingLevelSelect);
        outState.putBoolean("p2lsa_is1", updatingData);
        outState.putInt("p2lsa_is2", pendingLevel);
        outState.putBoolean("p2lsa_is3", firstRun);
        outState.putInt("p2lsa_is4", currentLevel);
        outState.putBoolean("p2lsa_is5", showDifficulty);
        outState.putBoolean("p2lsa_is6", downloadingFiles);
        outState.putBoolean("p2lsa_is7", searching);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Analytics.startTracking(this);
    }

    private void showDifficultyDialog()
    {
        findViewById(R.id.ll_diff).setVisibility(View.VISIBLE);

        SparseBooleanArray selection = new SparseBooleanArray(3);
        int total = AppContext.getInstance().getContentManager().getMaxLevel();

        // Each of levels 1 to 3 is enabled only if it is within the content maximum; with a
        // maximum of 2, levels 1 and 2 are true and 3 is false.
        selection.append(1, (1 <= total));
        selection.append(2, (2 <= total));
        selection.append(3, (3 <= total));

        // The fragment goes into fl_diff with currentLevel preselected, and its changes arrive in
        // onDifficultyChanged.
        difficultyDialog = DifficultyFragment.attach(this, R.id.fl_diff, selection, currentLevel);
        difficultyDialog.setListener(this);

        Button okButton = (Button)findViewById(R.id.button_diff_ok);

        okButton.setOnClickListener(new DifficultyOkListener(this));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Analytics.stopTracking(this);
    }
}
