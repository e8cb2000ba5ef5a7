/*
 * Click listener set on each of the four cards. The static GameCardFragment.dispatchCardClick
 * routes the click to the private onCardClicked.
 */
package unnamed;

import android.view.View;

class GameCardClickListener implements View.OnClickListener {
    final GameCardFragment fragment;

    GameCardClickListener(GameCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GameCardFragment.dispatchCardClick(this.fragment, view);
    }
}
