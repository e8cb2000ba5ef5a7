package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing client's inventory: details of the asked SKUs, purchases only of SKUs tests own. */
public class Inventory {
    private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addSku(String sku) {
        details.put(sku, new SkuDetails(sku));
        if (IabHelper.ownedForTests.contains(sku)) {
            purchases.put(sku, new Purchase(sku, 0));
        }
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
