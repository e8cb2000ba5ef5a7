/*
 * Posted after a like click; it reports true to the handler, or does nothing if the handler is
 * null.
 */
package unnamed;

class LikeConfirmRunnable implements Runnable
{
    final LikeDialogFragment fragment;

    LikeConfirmRunnable(LikeDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if(this.fragment.resultHandler!=null)
        {
            this.fragment.resultHandler.onLikeButtonPressed(true);
        }
    }
}
