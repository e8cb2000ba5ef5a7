/*
 * Click listener shared by all letter keys. It forwards each click to
 * LetterGameFragment.onLetterClicked until release drops the fragment, and after that clicks are
 * ignored.
 */
package unnamed;

import android.view.View;

final class ControllerClickListener implements View.OnClickListener {

    LetterGameFragment fragment;

    public ControllerClickListener(LetterGameFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called from onDestroyView, so keys stop reaching the fragment.
     */
    public void release() {
        this.fragment = null;
    }

    @Override
    public void onClick(View v) {
        if(this.fragment != null) {
            this.fragment.onLetterClicked(v);
        }
    }
}
