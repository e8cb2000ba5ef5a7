/*
 * Clears the board fragment's animating flag when run, so handleClick accepts clicks again after
 * its delay.
 */
package unnamed;

class AnimationUnlockRunnable implements Runnable
{
    final GameBoardFragment board;
    
    AnimationUnlockRunnable(GameBoardFragment gameBoardFragment) {
        board = gameBoardFragment;
    }

    @Override
    public void run()
    {
        board.animating = false;
    }
}
