/*
 * Sets up the main activity's toolbar with a null argument when run, and does nothing else.
 */
package unnamed;

import com.norvotix.base.MainActivity;

public class MainActivityStartTask implements Runnable {
    final MainActivity activity;

    public MainActivityStartTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MainActivity.setupToolbar(activity, null);
    }
}
