/*
 * Opens SettingsActivity for a result. Request code 5 lets MainActivity tell this result apart in
 * onActivityResult.
 */
package unnamed;

import android.content.Intent;

import com.norvotix.base.MainActivity;
import com.norvotix.base.SettingsActivity;

public class OpenSettingsTask implements Runnable {
    final MainActivity activity;

    public OpenSettingsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent i = new Intent(activity, SettingsActivity.class);
        this.activity.startActivityForResult(i, 5);
    }
}
