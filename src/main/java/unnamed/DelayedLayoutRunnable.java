/*
 * Second half of a button animation when tablet is false. animateButtons animates gridLayout and
 * posts this half the duration later, so resultLayout runs the same Animation and showing flag.
 */
package unnamed;

import android.view.animation.Animation;

class DelayedLayoutRunnable implements Runnable {
    final LetterGameFragment owner;
    final Animation animation;
    final boolean showing;

    DelayedLayoutRunnable(LetterGameFragment fragment, Animation anim, boolean showing) {
        this.owner = fragment;
        this.animation = anim;
        this.showing = showing;
    }

    @Override
    public void run() {
        // The last flag is true, so only this group, not gridLayout, can post the follow-up
        // hideButtons step.
        this.owner.animateGroup(this.owner.resultLayout, this.animation, this.showing, true);
    }
}
