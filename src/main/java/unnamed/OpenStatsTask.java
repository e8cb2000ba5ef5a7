/*
 * Opens StatsActivity for a result. Request code 16 lets MainActivity tell this result apart in
 * onActivityResult.
 */
package unnamed;

import android.content.Intent;

import com.norvotix.base.MainActivity;
import com.norvotix.base.StatsActivity;

public class OpenStatsTask implements Runnable {
    final MainActivity activity;

    public OpenStatsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent statsIntent = new Intent(activity, StatsActivity.class);
        activity.startActivityForResult(statsIntent, 16);
    }
}
