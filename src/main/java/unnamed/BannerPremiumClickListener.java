/*
 * Handles a tap on the premium banner by calling onPurchasePremiumSelected on MainActivity, with
 * BANNER as the purchase source.
 */
package unnamed;

import android.view.View;

import com.norvotix.base.MainActivity;

public class BannerPremiumClickListener implements View.OnClickListener {
    final MainActivity activity;

    public BannerPremiumClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onPurchasePremiumSelected(PurchaseSource.BANNER);
    }
}
