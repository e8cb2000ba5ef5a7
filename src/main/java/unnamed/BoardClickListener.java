/*
 * Routes clicks on the board's back button to GameBoardFragment.handleClick, keeping a strong
 * reference to the fragment for as long as the button keeps this listener.
 */
package unnamed;

import android.view.View;

class BoardClickListener implements View.OnClickListener
{
    final GameBoardFragment board;
    
    BoardClickListener(GameBoardFragment gameBoardFragment) {
        board = gameBoardFragment;
    }

    @Override
    public void onClick(View view) 
    {
        board.handleClick(view);
    }
}
