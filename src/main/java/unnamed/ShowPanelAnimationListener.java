/*
 * Makes the panel's content and overlay visible as soon as the slide-in starts, and shows the
 * content again when it ends. The activity is held weakly, so the end step is skipped once the
 * activity is collected or finishing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Ends a panel's slide-in: the panel's content and the overlay stay shown.
 */
public final class ShowPanelAnimationListener implements Animation.AnimationListener {
    private final WeakReference<Activity> activityRef;
    private final View target;
    private final View overlay;

    public ShowPanelAnimationListener(Activity activity, View target, View overlay) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.target = target;
        this.overlay = overlay;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Set at the start, so the panel is already visible while it slides in.
        target.setVisibility(View.VISIBLE);
        if (overlay != null)
            overlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activityRef.get() == null || activityRef.get().isFinishing())
            return;
        target.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
