/*
 * Forwards a click to the store activity as a purchase of the PO_ADS option.
 */
package unnamed;

import android.view.View;

import com.norvotix.base.StoreActivity;

public class StoreAdsClickListener implements View.OnClickListener {
    final StoreActivity activity;

    public StoreAdsClickListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handlePurchase(PurchaseOption.PO_ADS);
    }
}
