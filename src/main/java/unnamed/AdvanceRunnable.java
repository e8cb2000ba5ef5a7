/*
 * Delayed task: advances the owning question fragment if it is active, else clears its delayed
 * flag so a later completion can post again.
 */
package unnamed;

class AdvanceRunnable implements Runnable {
	final GameQuestionFragment owner;

	AdvanceRunnable(GameQuestionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.isActive()) {
			this.owner.advance();
		} else {
			this.owner.delayed = false;
		}

	}
}
