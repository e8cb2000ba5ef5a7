/*
 * Posted after a pair that does not end the round finishes; it refills missing buttons and
 * re-enables the back button.
 */
package unnamed;

class BoardReadyRunnable implements Runnable
{
    final GameBoardFragment board;
    
    BoardReadyRunnable(GameBoardFragment gameBoardFragment) {
        board = gameBoardFragment;
    }

    @Override
    public void run()
    {
        board.onBoardReady();
    }
}
