/*
 * Selects the tab whose index is stored on the clicked view as an Integer tag.
 */
package unnamed;

import android.view.View;

import com.norvotix.base.StatsActivity;

public class StatsTabClickListener implements View.OnClickListener {
    final StatsActivity activity;

    public StatsTabClickListener(StatsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // A null tag or a tag that is not an Integer throws here.
        StatsActivity.selectTab(this.activity, ((Integer) v.getTag()).intValue());
    }
}
