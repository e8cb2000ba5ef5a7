/*
 * Posted when the +1 dialog is cancelled; it reports false, or does nothing if the handler is
 * null.
 */
package unnamed;

class PlusOneCancelRunnable implements Runnable
{
    final PlusOneDialogFragment fragment;

    PlusOneCancelRunnable(PlusOneDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if(this.fragment.resultHandler!=null)
        {
            this.fragment.resultHandler.onPlusOneButtonPressed(false);
        }
    }
}
