/*
 * Delayed auto-advance for LetterGameFragment. It advances only while the fragment is active;
 * otherwise it clears autoAdvancePending, so a later scheduleHintBlink can post again.
 */
package unnamed;

class DelayedRetryRunnable implements Runnable {
    final LetterGameFragment fragment;

    DelayedRetryRunnable(LetterGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.isActive()) {
            this.fragment.autoAdvance();
        } else {
            this.fragment.autoAdvancePending = false;
        }

    }
}
