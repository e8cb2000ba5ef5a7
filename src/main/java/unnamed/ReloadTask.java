package unnamed;

import com.norvotix.base.MainActivity;

/**
 * Runnable that asks the shared achievement tracker to load the achievements again; the held
 * activity is not used.
 */
public class ReloadTask implements Runnable {
    final MainActivity activity;

    public ReloadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The manager comes from the app-wide singleton, not from the activity.
        AchievementTracker dlm = AppGlobal.getInstance().getResourceManager();
        dlm.reload();
    }
}
