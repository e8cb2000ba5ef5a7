package unnamed;

/** Stand-in for a billing purchase record (SKU and state; 0 is purchased). */
public class Purchase {
    private final String sku;
    private final int purchaseState;

    Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
