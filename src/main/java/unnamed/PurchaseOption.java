package unnamed;

/**
 * Store purchase choices that the store click listeners pass to handlePurchase.
 */
public enum PurchaseOption {
    PO_PREMIUM,
    PO_ADS,
}
