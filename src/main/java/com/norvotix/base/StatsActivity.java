/*
 * Displays the player's statistics in two switchable tabs, filling its text views and a circular
 * progress bar from the StatsData that the tracking manager produces. onCreate wires the tab views
 * and the scroll view, restores the chosen tab and starts a load, passing this activity. A
 * successful load posts a StatsRefreshTask, while an error is reported to Analytics and the data
 * the manager already holds is shown. The selected tab index is written under "statsTab" in
 * onSaveInstanceState and read back in onCreate.
 */
package com.norvotix.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norvotix.base.ui.components.CircularProgressBar;
import com.norvotix.base.ui.components.InteractiveScrollView;

import java.util.Locale;

import unnamed.Analytics;
import unnamed.AppGlobal;
import unnamed.AppUtils;
import unnamed.StatsCallback;
import unnamed.StatsData;
import unnamed.StatsListener;
import unnamed.StatsRefreshTask;
import unnamed.StatsTabClickListener;

/**
 * Shows the player's statistics in two tabs: the game totals (tab 0) and the answers with the
 * share of correct ones (tab 1). The data is computed by the StatisticsManager on open and again
 * when the page is scrolled; Up or Back returns RESULT_OK.
 */
public class StatsActivity extends AppCompatActivity implements StatsListener {

    /**
     * TAB_IDS and PANEL_IDS are parallel: index i pairs a tab view with its panel, and the same
     * index is the tab number kept in selectedTab and set as the tab view's tag.
     */
    private static final int[] TAB_IDS = {R.id.tab_games, R.id.tab_answers};
    private static final int[] PANEL_IDS = {R.id.panel_games, R.id.panel_answers};

    /**
     * Written only by selectTab; it is the value saved across recreation.
     */
    private int selectedTab;

    /**
     * Static and given the activity explicitly; each text view gets one count from the StatsData.
     */
    public static void showStats(StatsActivity activity, StatsData stats) {
        activity.setValue(R.id.text_times_played, stats.getTimesPlayed());
        activity.setValue(R.id.text_words, stats.getWordCount());
        activity.setValue(R.id.text_total_days, stats.getTotalDays());
        // The total time is kept in milliseconds and shown in whole minutes.
        activity.setValue(R.id.text_total_time, (int) (stats.getTotalTime() / 60000L));
        activity.setValue(R.id.text_corrects, stats.getCorrects());
        activity.setValue(R.id.text_errors, stats.getErrors());
        activity.setValue(R.id.text_streak, stats.getStreak());
        activity.setValue(R.id.text_max_streak, stats.getMaxStreak());
        activity.setValue(R.id.text_mastered, stats.getWordsTotal());

        // The bar's range is all answers and its progress the correct ones, so 30 correct and 10
        // errors give a reading of 30 out of 40.
        CircularProgressBar bar = (CircularProgressBar) activity.findViewById(R.id.progress_correct);
        bar.setMax(stats.getCorrects() + stats.getErrors());
        bar.setProgress(stats.getCorrects());
    }

    public static void selectTab(StatsActivity activity, int tab) {
        activity.selectedTab = tab;

        // Exactly the tab at the given index is marked selected and only its panel stays VISIBLE;
        // every other panel is GONE, so tab 1 shows panel_answers and hides panel_games.
        for (int i = 0; i < TAB_IDS.length; i++) {
            activity.findViewById(TAB_IDS[i]).setSelected(i == tab);
            activity.findViewById(PANEL_IDS[i]).setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Computes the statistics again, unless a computation is still running.
     */
    public static void refreshStats(StatsActivity activity) {
        // Skips the load while one is running, so repeated triggers do not start overlapping
        // computations.
        if (!AppGlobal.getInstance().getTrackingManager().isRunning()) {
            AppGlobal.getInstance().getTrackingManager().load(activity);
        }
    }

    /**
     * Formatting with the default locale makes the digits follow the user's locale.
     */
    private void setValue(int viewId, int value) {
        ((TextView) findViewById(viewId)).setText(String.format(Locale.getDefault(), "%d", value));
    }

    @Override
    public void onStatsDataLoaded(StatsData statsData) {
        // The refresh is queued on the current thread's looper instead of running inside this
        // callback.
        new Handler().post(new StatsRefreshTask(this));
    }

    @Override
    public void onStatsDataError(Exception exception) {
        Analytics.sendException(exception, false);
        // Even after a failure the screen is filled, using whatever data the tracking manager
        // currently holds.
        showStats(this, AppGlobal.getInstance().getTrackingManager().getData());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyLocale(this);
        setContentView(R.layout.activity_stats);

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StatsTabClickListener tabListener = new StatsTabClickListener(this);

        // Each tab carries its index as its tag, and all tabs share one listener instance.
        for (int i = 0; i < TAB_IDS.length; i++) {
            View tab = findViewById(TAB_IDS[i]);
            tab.setTag(i);
            tab.setOnClickListener(tabListener);
        }

        // The first open has no saved state and shows tab 0.
        selectTab(this, savedInstanceState != null ? savedInstanceState.getInt("statsTab") : 0);
        ((InteractiveScrollView) findViewById(R.id.stats_scroll)).setOnBottomReachedListener(new StatsCallback(this));

        // Unlike refreshStats, this load starts without checking whether one is already running.
        AppGlobal.getInstance().getTrackingManager().load(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onCreate, or the tab resets to 0 on recreation.
        outState.putInt("statsTab", selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up reports RESULT_OK just as Back does, so the caller sees the same result either way.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopActivityTracking in onStop, so tracking covers the visible lifetime.
        Analytics.startActivityTracking(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopActivityTracking(this);
    }
}
