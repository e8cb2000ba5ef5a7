/*
 * Animation listener that refers to the board fragment only weakly. It hands each animation end to
 * a posted BoardAnimationEndRunnable, so the board reacts on a later pass of the looper.
 * clearBoardRef nulls the field, and ends posted after that are dropped.
 */
package unnamed;

import android.os.Handler;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class WeakAnimationListener implements Animation.AnimationListener
{
    /**
     * Left null by clearBoardRef; BoardAnimationEndRunnable checks for that before using the
     * reference.
     */
    WeakReference boardRef;

    public WeakAnimationListener(GameBoardFragment board) {
        super();
        boardRef = new WeakReference(board);
    }
    
    void clearBoardRef()
    {
        boardRef = null;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // defer the handling to the next run of the loop
        {
            // new Handler() binds to the looper of the thread delivering the end event, so the
            // runnable runs on that same thread.
            Handler handler = new Handler();
            handler.post(new BoardAnimationEndRunnable(this, animation));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
