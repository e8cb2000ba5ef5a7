/*
 * When the awaited work completes, asks StatsActivity to refresh the stats in the held activity.
 */
package unnamed;

import com.norvotix.base.StatsActivity;

public class StatsCallback implements CompletionCallback {
    final StatsActivity activity;

    public StatsCallback(StatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        StatsActivity.refreshStats(this.activity);
    }
}
