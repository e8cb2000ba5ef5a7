package unnamed;

/**
 * Runnable that PurchaseManager posts to hand a remove-ads result to raListener later. It is
 * skipped if the listener is unset or has been collected.
 */
class RemoveAdsResultNotifier implements Runnable {
	final PurchaseManager owner;
	final boolean success;

	RemoveAdsResultNotifier(PurchaseManager owner, boolean success) {
		this.owner = owner;
		this.success = success;
	}

	public void run() {
		if(owner.raListener != null && owner.raListener.get() != null) {
			((RemoveAdsPurchaseListener)owner.raListener.get()).onRAPurchaseResult(success);
		}

	}
}
