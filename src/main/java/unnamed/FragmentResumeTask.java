package unnamed;

import com.norvotix.base.GameActivity;

import java.lang.ref.WeakReference;

/**
 * Runs shortly after the game screen resumed its fragments, once the pager has made its pages:
 * selects the shown page in the game (the pager reports no selection for its first page), then
 * opens the game tutorial (request 7) when this game type's tutorial is still pending.
 */
public final class FragmentResumeTask implements Runnable {
    private final WeakReference<GameActivity> activityRef;

    public FragmentResumeTask(GameActivity activity) {
        activityRef = new WeakReference<GameActivity>(activity);
    }

    @Override
    public void run() {
        GameActivity activity = activityRef.get();
        // The screen may have been left during the delay.
        if (activity != null && !activity.isFinishing()) {
            BaseGamePager pager = AppGlobal.getInstance().getProgressStore().getActiveGame();
            if (pager != null) {
                pager.refreshCurrentPage();
            }
            GameActivity.showTutorial(activity);
        }
    }
}
