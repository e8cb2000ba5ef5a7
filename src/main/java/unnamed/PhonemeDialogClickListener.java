/*
 * Forwards button clicks to PhonemeDialog.onButtonClicked; detach drops the dialog reference when
 * the dialog's view is destroyed.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

final class PhonemeDialogClickListener implements View.OnClickListener {
    private PhonemeDialog dialog;

    public PhonemeDialogClickListener(PhonemeDialog inDialog) {
        dialog = inDialog;
    }

    void detach() {
        dialog = null;
    }

    @Override
    public void onClick(View v) {
        dialog.onButtonClicked((Button) v);
    }
}
