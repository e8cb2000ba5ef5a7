package unnamed;

import android.view.View;

/**
 * Next (listen) button, which asks the adapter to play the word of the row again.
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
