/*
 * Hint button listener for LetterGameFragment. Each click calls showHint, which may press a
 * matching key.
 */
package unnamed;

import android.view.View;

class HintClickListener implements View.OnClickListener {
    final LetterGameFragment fragment;

    HintClickListener(LetterGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showHint();
    }
}
