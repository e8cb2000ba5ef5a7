package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Receives the progress and the outcome of one DownloadTask, keyed by its url.
 */
public interface DownloadCallback {
    Context getContext();

    void onProgress(String url, int downloadedBytes, int totalBytes);

    void onComplete(String url, File file);

    void onError(String url, Exception exception);
}
