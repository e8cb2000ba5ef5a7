package unnamed;

import com.norvotix.base.MainActivity;

/**
 * Runnable that asks the app-wide achievement tracker to load the achievements again.
 */
public class ReloadDataTask implements Runnable {
    final MainActivity activity;

    public ReloadDataTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AchievementTracker downloadResourceManager = AppGlobal.getInstance().getResourceManager();
        downloadResourceManager.reload();
    }
}
