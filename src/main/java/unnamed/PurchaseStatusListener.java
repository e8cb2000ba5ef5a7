package unnamed;

/**
 * Receives the premium and remove-ads ownership states, or an inventory error.
 */
public interface PurchaseStatusListener {
	void onHasPurchased(PremiumStatus premiumStatus, RemoveAdsStatus removeAdsStatus);

	void onInventoryError(Exception error);
}
