package unnamed;

import com.norvotix.base.GameActivity;

import java.lang.ref.WeakReference;

/**
 * Runs shortly after the game screen resumed its fragments: opens the game tutorial (request 7)
 * when this game type's tutorial is still pending.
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
            GameActivity.showTutorial(activity);
        }
    }
}
