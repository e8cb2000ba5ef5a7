/*
 * Runs 250 ms after a CardGridFragment animation ends. If the owner is idle, it marks it animating
 * and posts a PendingActionRunnable; otherwise it clears the flag.
 */
package unnamed;

import android.os.Handler;

class DelayedToggleRunnable implements Runnable {
    final CardGridFragment owner;

    DelayedToggleRunnable(CardGridFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.animating) {
            this.owner.animating = true;
            new Handler().post(new PendingActionRunnable(this));
        } else {
            this.owner.animating = false;
        }
    }
}
