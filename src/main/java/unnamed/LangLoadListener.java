/*
 * Receives language loading progress and a result from BillingController, where null means
 * success.
 */
package unnamed;

public interface LangLoadListener {
    void onLangLProgress(int i, int i2);

    void onLangLResult(Exception exception);
}
