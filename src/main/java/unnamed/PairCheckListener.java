/*
 * Forwards every checked-state change of a pair button to MatchGridAdapter.onButtonChecked, along
 * with the board fragment the listener was created for, so each button reports to its own board.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

class PairCheckListener
        implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final MatchGridAdapter owner;
    final GameBoardFragment fragment;

    PairCheckListener(MatchGridAdapter adapter, GameBoardFragment gameboardfragment) {
        owner = adapter;
        fragment = gameboardfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        owner.onButtonChecked(fragment, (ToggleButton)compoundbutton, flag);
    }
}
