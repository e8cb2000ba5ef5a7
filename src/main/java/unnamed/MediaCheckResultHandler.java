/*
 * Callback the media check dialog uses to deliver its outcome.
 */
package unnamed;

public abstract interface MediaCheckResultHandler
{
    public abstract void onCheckMediafilesDialogResult(MediaCheckResult paramMediaCheckResult);
}
