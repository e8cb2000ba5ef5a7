/*
 * Animation listener that also receives a view's new left, top, right and bottom bounds.
 */
package unnamed;

import android.view.animation.Animation;

public interface BoundsListener extends Animation.AnimationListener {

    void onBoundsChanged(int left, int top, int right, int bottom);
}
