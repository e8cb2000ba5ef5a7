/*
 * Receives a finished download plan, or the exception that stopped the check.
 */
package unnamed;

public interface FileCheckListener {
    void onFilesToDownloadFound(DownloadPlan plan);
    void onFilesToDownloadException(Exception exc);
}
