package unnamed;

/** Stand-in for the billing client's inventory callback (not rebuilt). */
public interface InventoryCallback {
    void onInventoryReceived(ErrorInfo result, Inventory inventory);
}
