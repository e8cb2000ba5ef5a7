/* Stand-in for the Play Games sample's GameHelperListener: the outcome of a GameHelper sign-in. */
package unnamed;

/**
 * Receives the outcome of a GameHelper sign-in.
 */
public interface GameHelperListener {
    void onSignInFailed();

    void onSignInSucceeded();
}
