/*
 * Forwards check changes of the language radio buttons to the dialog; the dialog calls release
 * when its view is destroyed.
 */
package unnamed;

import android.widget.CompoundButton;

final class LanguageCheckListener implements CompoundButton.OnCheckedChangeListener {

    private LanguageDialogFragment fragment;

    public LanguageCheckListener(LanguageDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void release() {
        fragment = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.onLanguageChecked(buttonView, isChecked);
    }
}
