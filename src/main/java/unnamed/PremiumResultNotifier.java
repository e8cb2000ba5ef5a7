/*
 * Runnable that PurchaseManager posts through a Handler to pass a premium purchase result to its
 * premium listener. When it runs, delivery is skipped if the listener is unset or has been
 * collected.
 */
package unnamed;

class PremiumResultNotifier implements Runnable {
	final PurchaseManager owner;
	final boolean success;

	PremiumResultNotifier(PurchaseManager owner, boolean success) {
		this.owner = owner;
		this.success = success;
	}

	public void run() {
		if(owner.premiumListener != null && owner.premiumListener.get() != null) {
			((PremiumPurchaseListener)owner.premiumListener.get()).onPremiumPurchaseResult(success);
		}

	}
}
