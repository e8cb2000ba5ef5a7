/*
 * Animation listener that holds the fragment and its current key only through weak references.
 * setTarget picks the key and whether the end goes to onShowDone or onHideDone. onAnimationEnd
 * makes that call only while both references are alive, then forgets the key either way, so each
 * setTarget yields at most one call.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class WeakButtonAnimationListener implements Animation.AnimationListener {
    final WeakReference owner;
    WeakReference pendingView;
    boolean showOnEnd;

    public WeakButtonAnimationListener(LetterGameFragment fragment) {
        owner = new WeakReference(fragment);
    }

    /**
     * Called from onDestroyView; after it, animation ends reach nothing.
     */
    void release() {
        owner.clear();
        pendingView = null;
    }

    /**
     * Replaces any earlier target, so only the most recent key gets the end call.
     */
    public void setTarget(View view, boolean showing) {
        showOnEnd = showing;
        pendingView = new WeakReference(view);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(owner.get() != null && pendingView != null && pendingView.get() != null) {
            if(showOnEnd) {
                ((LetterGameFragment)owner.get()).onShowDone((View) pendingView.get());
            } else {
                ((LetterGameFragment)owner.get()).onHideDone((View) pendingView.get());
            }
        }

        pendingView = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
