/*
 * Callback for the end of billing setup, with one method for success and one carrying the error.
 */
package unnamed;

public interface IabSetupListener {
	void onIABSetupFinished();

	void onIABSetupError(Exception error);
}
