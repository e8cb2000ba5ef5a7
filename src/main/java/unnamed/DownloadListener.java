/*
 * Callbacks for one file download, keyed by file id: byte progress, the finished file, or the
 * failure.
 */
package unnamed;

import java.io.File;

public interface DownloadListener {
    void onProgress(String fileId, int downloadedBytes, int totalBytes);

    void onComplete(String fileId, File file);

    void onFailed(String fileId, Exception exceptionReason);
}
