package unnamed;

/** Stand-in for a billing product's details: a fixed price, lower for the discount SKUs. */
public class SkuDetails {
    private final String price;

    SkuDetails(String sku) {
        if (sku.endsWith("remove_ads")) {
            price = "$1.99";
        } else if (sku.endsWith("30")) {
            price = "$6.99";
        } else if (sku.endsWith("50")) {
            price = "$4.99";
        } else if (sku.endsWith("70")) {
            price = "$2.99";
        } else {
            price = "$9.99";
        }
    }

    public String getPrice() {
        return price;
    }
}
