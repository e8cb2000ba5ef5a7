/*
 * Animation listener for a correct choice. The fragment stores the animated button here before the
 * ripple starts, and when the animation ends this listener hands that button to
 * ChoiceGameFragment.onAnimationFinished.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class ChoiceAnimListener implements Animation.AnimationListener {
    WeakReference ownerRef;
    WeakReference animViewRef;

    public ChoiceAnimListener(ChoiceGameFragment owner){
        ownerRef = new WeakReference<ChoiceGameFragment>(owner);
        animViewRef = new WeakReference<View>(null);
    }

    /**
     * Sets both fields to null, so onAnimationEnd must not run after this.
     */
    void clear() {
        ownerRef = null;
        animViewRef = null;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        if (ownerRef.get() != null)
            ((ChoiceGameFragment) ownerRef.get()).onAnimationFinished((View) animViewRef.get());
    }

    public void setAnimView(View animView) {
        animViewRef = new WeakReference<View>(animView);
    }
}
