/*
 * Passes the tracking manager's current data to StatsActivity.showStats for display in the held
 * activity.
 */
package unnamed;

import com.norvotix.base.StatsActivity;

public class StatsRefreshTask implements Runnable {
    final StatsActivity activity;

    public StatsRefreshTask(StatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatsActivity.showStats(this.activity, AppGlobal.getInstance().getTrackingManager().getData());
    }
}
