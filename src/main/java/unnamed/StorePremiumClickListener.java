/*
 * Forwards a click to the store activity as a purchase of the PO_PREMIUM option.
 */
package unnamed;

import android.view.View;

import com.norvotix.base.StoreActivity;

public class StorePremiumClickListener implements View.OnClickListener {
    final StoreActivity activity;

    public StorePremiumClickListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handlePurchase(PurchaseOption.PO_PREMIUM);
    }
}
