package unnamed;

/**
 * Receives the outcome of a GameHelper sign-in.
 */
public interface GameHelperListener {
    void onSignInFailed();

    void onSignInSucceeded();
}
