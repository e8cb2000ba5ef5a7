/*
 * Tracks one animation on a FloatingActionButtonGingerbread. The start sets the owner's animating
 * flag; the end clears it, hides the owner's view with GONE, and then runs the optional end
 * callback.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener extends AnimationListenerAdapter {
    final FloatingActionButtonGingerbread owner;
    final EndCallback callback;

    AnimationEndListener(FloatingActionButtonGingerbread owner, EndCallback endCallback) {
        this.owner = owner;
        this.callback = endCallback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animating = false;
        owner.view.setVisibility(View.GONE);

        // The end callback may be null, and then the view is only hidden.
        if (callback != null) {
            callback.onEnd();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animating = true;
    }
}
