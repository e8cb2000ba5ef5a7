package unnamed;

/**
 * Callback for the outcome of a remove-ads purchase flow: a flag or an error.
 */
public interface RemoveAdsPurchaseListener {
	void onRAPurchaseResult(boolean success);

	void onRAPurchaseError(Exception error);
}
