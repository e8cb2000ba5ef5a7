/*
 * Sends clicks on the dialog's OK and Cancel buttons to the dialog, which tells the two apart by
 * tag.
 */
package unnamed;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    final LanguageDialogFragment fragment;

    LanguageClickListener(LanguageDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onButtonClick(view);
    }
}
