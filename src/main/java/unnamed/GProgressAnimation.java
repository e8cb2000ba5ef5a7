/*
 * Animates a GProgressBar between two progress values over a fixed 350 ms, holding the bar weakly.
 * Each frame hands the start value and the interpolated offset to GProgressBar.animateOffset, then
 * invalidates the bar.
 */
package unnamed;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.norvotix.base.ui.components.GProgressBar;

import java.lang.ref.WeakReference;

public class GProgressAnimation extends Animation {

    final WeakReference barRef;
    int toProgress;
    int fromProgress;

    public GProgressAnimation(GProgressBar bar) {
        barRef = new WeakReference(bar);
        setDuration(350);
        setInterpolator(new AccelerateDecelerateInterpolator());

        fromProgress = 0;
        toProgress = 0;
    }

    /**
     * Unlike the circular variant, this leaves the duration at 350 ms however far apart the values
     * are.
     */
    public void setRange(int from, int to) {
        fromProgress = from;
        toProgress = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        GProgressBar progressBar = (GProgressBar) barRef.get();
        // A collected bar makes each frame a no-op.
        if (progressBar == null)
            return;

        // Example: from 10 to 30 at interpolatedTime 0.25 gives an offset of 5.
        float offsetToProgress = (float) (toProgress - fromProgress) * interpolatedTime;
        GProgressBar.animateOffset(progressBar, fromProgress, offsetToProgress);

        progressBar.invalidate();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
