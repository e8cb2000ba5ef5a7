/*
 * Callback for the download dialog's outcome code, request tag and failure exception.
 */
package unnamed;

public abstract interface DownloadResultHandler
{
    public abstract void onDownloadDialogResult(int paramInt1, int paramInt2, Exception paramException);
}
