/*
 * Forwards a finished animation to the board fragment, but only while the listener still holds a
 * live weak reference to that fragment.
 */
package unnamed;

import android.view.animation.Animation;

class BoardAnimationEndRunnable implements Runnable
{
    final Animation animation;
    final WeakAnimationListener listener;

    BoardAnimationEndRunnable(WeakAnimationListener wal, Animation animationin) {
        super();
        listener = wal;
        animation = animationin;
    }

    @Override
    public void run()
    {
        // A null field means clearBoardRef already ran, and a null get means the fragment was
        // collected. In either case the reference is dropped instead of calling into a board that
        // is gone.
        if (listener.boardRef == null || listener.boardRef.get() == null)
            listener.clearBoardRef();
        else
            ((GameBoardFragment)listener.boardRef.get()).onAnimationEnded(animation);
    }
}
