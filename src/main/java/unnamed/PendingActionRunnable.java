/*
 * Delayed step held by a DelayedToggleRunnable. It calls advance on that toggle's owner while the
 * owner is active; otherwise it clears the owner's animating flag.
 */
package unnamed;

class PendingActionRunnable implements Runnable {
    final DelayedToggleRunnable owner;

    PendingActionRunnable(DelayedToggleRunnable toggle) {
        this.owner = toggle;
    }

    @Override
    public void run() {
        if(this.owner.owner.isActive()) {
            this.owner.owner.advance();
        } else {
            this.owner.owner.animating = false;
        }

    }
}
