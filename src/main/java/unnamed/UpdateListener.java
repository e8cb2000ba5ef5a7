/*
 * Receives record loading progress and the result from BillingController, where null means
 * success.
 */
package unnamed;

public interface UpdateListener {
    void onUProgress(int i, int i2);

    void onUProgressLResult(Exception exception);
}
