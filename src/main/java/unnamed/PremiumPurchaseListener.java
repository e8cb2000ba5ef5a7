/*
 * Callback for the outcome of a premium purchase flow: a success flag or an error.
 */
package unnamed;

public interface PremiumPurchaseListener {
	void onPremiumPurchaseResult(boolean success);

	void onPremiumPurchaseError(Exception error);
}
