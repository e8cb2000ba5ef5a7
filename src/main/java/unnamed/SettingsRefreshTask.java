/*
 * Checks and enables item 2 in the settings options when the adapter exists and preferences report
 * isFbLiked; otherwise nothing changes.
 */
package unnamed;

import com.norvotix.base.SettingsActivity;

public class SettingsRefreshTask implements Runnable {
    final SettingsActivity activity;

    public SettingsRefreshTask(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The adapter is looked up again for each call, and only the first lookup is null-checked.
        if (SettingsActivity.getOptionsAdapter(this.activity) != null && AppGlobal.getInstance().getSoundManager().isFbLiked()) {
            SettingsActivity.getOptionsAdapter(this.activity).setItemChecked(2, true);
            SettingsActivity.getOptionsAdapter(this.activity).setItemEnabled(2, true);
        }
    }
}
