/*
 * Posted when the like dialog is cancelled; it reports false to the handler, or does nothing if
 * the handler is null.
 */
package unnamed;

class LikeCancelRunnable implements Runnable
{
    final LikeDialogFragment fragment;

    LikeCancelRunnable(LikeDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if(this.fragment.resultHandler!=null)
        {
            this.fragment.resultHandler.onLikeButtonPressed(false);
        }
    }
}
