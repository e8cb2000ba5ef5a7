package unnamed;

import android.view.View;

/**
 * Next button, which asks the adapter to enable the row.
 */
class NextClickListener implements View.OnClickListener {
    final LetterGameFragment fragment;

    NextClickListener(LetterGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.requestNext();
    }
}
