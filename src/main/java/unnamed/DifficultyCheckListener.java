/*
 * Forwards check changes of the difficulty toggle buttons to their fragment, casting each to
 * ToggleButton; release drops the fragment reference when the fragment's view is destroyed.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

class DifficultyCheckListener implements CompoundButton.OnCheckedChangeListener {

    private DifficultyFragment fragment;

    public DifficultyCheckListener(DifficultyFragment frg) {
        fragment = frg;
    }

    public void release() {
        fragment = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.onButtonChecked((ToggleButton) buttonView, isChecked);
    }
}
