package unnamed;

/** Stand-in for the billing client's purchase callback (not rebuilt). */
public interface PurchaseCallback {
    void onPurchaseFinished(ErrorInfo result, Purchase purchase);
}
