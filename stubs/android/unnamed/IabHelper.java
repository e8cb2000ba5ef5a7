package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the in-app billing service client (not rebuilt). Setup succeeds, the inventory
 * holds the asked SKUs with prices and no purchase, and a purchase flow ends cancelled (unpaid).
 * Only test code may add a SKU to {@link #ownedForTests} to make it bought.
 */
public class IabHelper {
    /** SKUs the stand-in answers as bought; only tests fill it. */
    public static final Set<String> ownedForTests = new HashSet<String>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;

    public IabHelper(Context context, String publicKey) {
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }

    public void startSetup(final IabSetupCallback callback) {
        handler.post(new Runnable() {
            public void run() {
                setupDone = true;
                callback.onSetupFinished(new ErrorInfo(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List skus, final InventoryCallback callback) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        handler.post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                for (Object sku : skus) {
                    inventory.addSku((String) sku);
                }
                callback.onInventoryReceived(new ErrorInfo(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final PurchaseCallback callback, String payload) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        handler.post(new Runnable() {
            public void run() {
                if (ownedForTests.contains(sku)) {
                    callback.onPurchaseFinished(new ErrorInfo(0, "Success"), new Purchase(sku, 0));
                } else {
                    callback.onPurchaseFinished(new ErrorInfo(-1005, "User canceled."), null);
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void refresh() {
    }

    public void dispose() {
        setupDone = false;
    }
}
