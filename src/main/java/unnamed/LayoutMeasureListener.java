/*
 * Global-layout listener that runs once for the board. After the first layout pass, when the rows
 * have measured sizes, it installs slide transitions and passes the top row's height to the
 * adapter, then unregisters itself. The two rows get opposite slide directions: the top row uses
 * leftToRight true and the bottom row false.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final GameBoardFragment board;
    final View rootView;
    
    LayoutMeasureListener(GameBoardFragment gameBoardFragment, View rootView) {
        board = gameBoardFragment;
        this.rootView = rootView;
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout()
    {
        // If the renderer or a row is already gone when layout happens, the setup is skipped, but
        // the listener is still removed below.
        if (board.renderer != null && board.layout1 != null && board.layout2 != null) {
            board.setSlideTransition(board.layout2, false);
            board.setSlideTransition(board.layout1, true);
            ((MatchGridAdapter)board.renderer).setGridHeight(board.layout1.getMeasuredHeight());
        }
        // removeOnGlobalLayoutListener exists from API 16, and older versions use
        // removeGlobalOnLayoutListener. Removing the listener here stops later layouts from
        // reinstalling the transitions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
