package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Ends a panel's slide-out: the panel's content is hidden and the lifted overlay container is
 * removed from the layout, so touches reach the game pager again.
 */
public final class HidePanelAnimationListener implements Animation.AnimationListener {
    private final WeakReference<Activity> activityRef;
    private final View target;
    private final View liftTarget;
    private final View overlay;

    public HidePanelAnimationListener(Activity activity, View target, View liftTarget, View overlay) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.target = target;
        this.liftTarget = liftTarget;
        this.overlay = overlay;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activityRef.get() == null || activityRef.get().isFinishing())
            return;
        target.setVisibility(View.INVISIBLE);
        if (liftTarget != null)
            liftTarget.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
