/*
 * Delayed step posted by animateGroup. It calls hideButtons once the staggered group animation
 * should be over.
 */
package unnamed;

class DelayedFinishRunnable implements Runnable {
    final LetterGameFragment fragment;

    DelayedFinishRunnable(LetterGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.hideButtons();
    }
}
