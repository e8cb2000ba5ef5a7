/*
 * Delayed action posted by RateDialog that dismisses the dialog and then hands the result captured
 * at click time to the dialog's listener.
 */
package unnamed;

class RateDismissTask implements Runnable
{
    final RateDialog dialog;
    final RateDialogResult result;

    RateDismissTask(RateDialog inDialog, RateDialogResult inResult) { dialog = inDialog; result = inResult; }

    @Override
    public void run()
    {
        dialog.dismiss();
        dialog.resultListener.onRateDialogResult(result);
    }
}
