/*
 * Posted 700 ms after the last pair is cleared; running it tells the model to finish the game.
 */
package unnamed;

class FinishRoundRunnable implements Runnable
{
    final GameBoardFragment board;
    
    FinishRoundRunnable(GameBoardFragment gameBoardFragment) {
        board = gameBoardFragment;
    }

    @Override
    public void run()
    {
        board.finishRound();
    }
}
