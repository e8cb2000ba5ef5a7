package unnamed;

import android.content.Intent;
import android.view.View;

import com.norvotix.base.GameActivity;
import com.norvotix.base.StoreActivity;

/**
 * Click handler for the game screen's "remove ads" banner fallback: opens the store.
 */
public class BannerCloseListener implements View.OnClickListener {
    final GameActivity activity;

    public BannerCloseListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("pSource", PurchaseSource.BANNER.ordinal());
        activity.startActivity(intent);
    }
}
