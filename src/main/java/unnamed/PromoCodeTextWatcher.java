package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each change of the promo code text to the dialog, which enables submit at the right
 * length.
 */
class PromoCodeTextWatcher implements TextWatcher {
    final PromoCodeDialog dialog;

    PromoCodeTextWatcher(PromoCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.onCodeChanged(s.toString());
    }
}
