/*
 * Posted task that reports a changed central item to the pager's parent callback; it does nothing
 * when the weak listener reference is unset or cleared by the time it runs.
 */
package unnamed;

class ItemResultRunnable implements Runnable {
	final CardPagerFragment fragment;
	final Word item;
	/**
	 * Holds the pendingChecked value from onPageChanged.
	 */
	final boolean animate;
	final ChangeDirection direction;

	ItemResultRunnable(CardPagerFragment fragment, Word item, boolean animate,
			ChangeDirection direction) {
		this.fragment = fragment;
		this.item = item;
		this.animate = animate;
		this.direction = direction;
	}

	@Override
	public void run() {
		if (this.fragment.listenerRef != null && this.fragment.listenerRef.get() != null) {
			((FragmentCallback) this.fragment.listenerRef.get())
					.onItemChanged(this.fragment.level, this.item, this.animate, this.direction);
		}

	}
}
