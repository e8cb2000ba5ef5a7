/*
 * Animator listener for a FabImpl. It makes the content view visible as the animation starts, so
 * the content shows for the whole run. When the animation ends it calls the EndCallback, which may
 * be null.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    final FabImpl owner;
    final EndCallback callback;

    VisibilityAnimatorListener(FabImpl owner, EndCallback listener) {
        this.owner = owner;
        this.callback = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.owner.content.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.callback != null) {
            this.callback.onEnd();
        }

    }
}
