/*
 * Owns the "StatisticsPreferences" file and, from it, two GameStats sets and the daily launch
 * stats, all built when the manager is constructed. load starts one StatsTask that fills the
 * current StatsData and reports back through the package-private onLoaded or onError. The running
 * and loaded flags track that cycle, and the listener is held weakly.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class StatisticsManager {
    private StatsTask pendingTask;
    private SharedPreferences preferences;
    private WeakReference listener;
    private StatsData data;
    private boolean running;
    private boolean loaded;
    private GameStats defaultStats;
    private GameStats reviewStats;
    private DailyStats launchStats;

    public StatisticsManager(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("StatisticsPreferences", 0);
        this.data = new StatsData();
        this.loaded = false;
        this.running = false;
        this.defaultStats = new GameStats(GameStatsType.GST_DEFAULT, this.preferences);
        this.reviewStats = new GameStats(GameStatsType.GST_REVIEW, this.preferences);
        this.launchStats = new DailyStats(this.preferences);
    }

    public StatsData getData() {
        return this.data;
    }

    public void setListener(StatsListener l) {
        this.listener = new WeakReference(l);
    }

    void onError(Exception error) {
        // Data is replaced with an empty object and the task is cleared, so the next load starts a
        // new computation.
        this.loaded = false;
        this.running = false;
        this.pendingTask = null;
        this.data = new StatsData();
        if (this.listener != null && this.listener.get() != null) {
            ((StatsListener) this.listener.get()).onStatsDataError(error);
        }

    }

    public GameStats getDefaultStats() {
        return this.defaultStats;
    }

    public void load(StatsListener l) {
        this.setListener(l);
        this.running = true;
        this.loaded = false;
        // Only one task runs at a time: a second load while one is pending just replaces the
        // listener and flags, and the running task's result goes to the newest listener.
        if (this.pendingTask == null) {
            this.pendingTask = new StatsTask(this);
            this.pendingTask.computeStats(new StatsData[]{this.data});
        }

    }

    public GameStats getReviewStats() {
        return this.reviewStats;
    }

    public DailyStats getLaunchStats() {
        return this.launchStats;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void reset() {
        // Callers still holding the previous data object keep it, and the next load fills the new
        // empty one.
        this.data = new StatsData();
        this.running = false;
        this.loaded = false;
        this.pendingTask = null;
    }

    void onLoaded() {
        this.loaded = true;
        this.running = false;
        this.pendingTask = null;
        // The listener receives the same object that was handed to the task.
        if (this.listener != null && this.listener.get() != null) {
            ((StatsListener) this.listener.get()).onStatsDataLoaded(this.data);
        }

    }


}
