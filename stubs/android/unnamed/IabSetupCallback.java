package unnamed;

/** Stand-in for the billing client's setup callback (not rebuilt). */
public interface IabSetupCallback {
    void onSetupFinished(ErrorInfo result);
}
