/*
 * Runnable that GameCardFragment.onAnimationFinished posts with a delay; it calls the fragment's
 * autoAdvance when it runs.
 */
package unnamed;

class CardAutoAdvanceRunnable implements Runnable {
    final GameCardFragment fragment;

    CardAutoAdvanceRunnable(GameCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.autoAdvance();
    }
}
