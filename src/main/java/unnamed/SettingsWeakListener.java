/*
 * Forwards clicks and check changes to static handlers on SettingsActivity through a weak
 * reference, so the listener does not keep the activity alive.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.norvotix.base.SettingsActivity;

import java.lang.ref.WeakReference;

public class SettingsWeakListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final WeakReference activityRef;

    public SettingsWeakListener(SettingsActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /**
     * After clear, or once the activity has been collected, both callbacks do nothing.
     */
    public void clear() {
        this.activityRef.clear();
    }

    public void onCheckedChanged(CompoundButton b, boolean checked) {
        if (this.activityRef.get() != null) {
            SettingsActivity.onOptionCheckedChanged((SettingsActivity) this.activityRef.get(), b, checked);
        }
    }

    public void onClick(View v) {
        if (this.activityRef.get() != null) {
            SettingsActivity.onOptionClicked((SettingsActivity) this.activityRef.get(), v);
        }
    }

}
