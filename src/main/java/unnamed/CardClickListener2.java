package unnamed;

import android.view.View;

/**
 * Strong reference to the fragment; the cards that hold this listener are owned by the fragment's
 * view.
 */
class CardClickListener2 implements View.OnClickListener {
    final GameCardFragment fragment;

    CardClickListener2(GameCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GameCardFragment.dispatchCardClick(this.fragment, view);
    }
}
