/*
 * Forwards only the end of an animation to an optional callback; a null callback makes the end a
 * no-op, and the stored owner is not read here.
 */
package unnamed;

import android.view.animation.Animation;

class AnimationEndHandler extends AnimationListenerAdapter {
    final FloatingActionButtonGingerbread owner;
    final EndCallback callback;

    AnimationEndHandler(FloatingActionButtonGingerbread owner, EndCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (callback != null) {
            callback.onEnd();
        }
    }
}
