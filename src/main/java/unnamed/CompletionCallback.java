/*
 * Declares one no-argument callback method, onComplete.
 */
package unnamed;

public interface CompletionCallback {

    void onComplete();
}
