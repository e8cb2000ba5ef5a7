/*
 * Animates a CircularProgressBar from one progress value to another, holding the bar only through
 * a weak reference so the animation does not keep it reachable. setRange fixes both endpoints and
 * scales the duration to the share of the maximum being crossed. On each frame,
 * applyTransformation passes the start value and the interpolated offset to
 * CircularProgressBar.animateOffset and redraws the bar.
 */
package unnamed;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.norvotix.base.ui.components.CircularProgressBar;

import java.lang.ref.WeakReference;

public class CircularProgressAnimation extends Animation {

    final WeakReference barRef;
    int maxProgress;
    int toProgress;
    int fromProgress;

    public CircularProgressAnimation(CircularProgressBar bar) {
        barRef = new WeakReference(bar);
        setDuration(1400);
        setInterpolator(new AccelerateDecelerateInterpolator());

        fromProgress = 0;
        toProgress = 0;
    }

    public void setRange(int from, int to, int maxValue) {
        fromProgress = from;
        toProgress = to;
        maxProgress = maxValue;

        // Example: from 20 to 70 with max 100 gives 0.5, so 1400 × 0.5 = 700 ms. A jump of 10
        // gives 140 ms, which is raised to the 700 ms floor.
        int differenceToMax = Math.abs(to - from);
        float progress = (differenceToMax * 1f / maxProgress);

        setDuration(Math.max(700, Math.round(1400 * progress)));
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        CircularProgressBar progressBar = (CircularProgressBar) barRef.get();
        // Once the bar has been collected, frames do nothing.
        if (progressBar == null)
            return;

        // Distance covered so far: from 20 to 70 at interpolatedTime 0.5 gives an offset of 25,
        // which the bar applies on top of fromProgress.
        float offsetToProgress = (float) (toProgress - fromProgress) * interpolatedTime;
        CircularProgressBar.animateOffset(progressBar, fromProgress, offsetToProgress);

        progressBar.invalidate();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
