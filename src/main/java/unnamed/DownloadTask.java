/*
 * Downloads one url into one file over HTTP on a background thread, streaming in 4096-byte chunks.
 * The byte count so far is published after each chunk, and completion or failure goes to the
 * DownloadCallback, always tagged with the url.
 */
package unnamed;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one url into one file over HTTP, reporting progress, completion and errors to its
 * callback on the main thread.
 */
class DownloadTask extends BackgroundTask<Pair<String, File>, Integer, File> {
    private final DownloadCallback callback;
    /**
     * Set in doInBackground and read in the callbacks, so they report the url of the running
     * execution.
     */
    private String url;

    DownloadTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public File doInBackground(Pair<String, File>... params) {
        url = params[0].first;
        File file = params[0].second;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();

            // Any status other than 200, redirects included, is treated as a failed download.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("failed to download file, status = " + conn.getResponseCode());
            }

            // getContentLength() gives -1 when the server sends no length, and that -1 is passed
            // on as the total.
            int total = conn.getContentLength();
            int soFar = 0;
            byte[] buffer = new byte[4096];
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);

            try {
                int count;

                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    soFar += count;
                    // Progress is cumulative, so after reads of 4096 and 1000 bytes the callback
                    // sees 5096.
                    publishProgress(soFar, total);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            // Wrapped in an unchecked exception because doInBackground declares no checked ones.
            throw new RuntimeException(e);
        } finally {
            // Disconnects on success and failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return file;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        callback.onProgress(url, values[0], values[1]);
    }

    @Override
    public void onPostExecute(File file) {
        callback.onComplete(url, file);
    }

    @Override
    public void onFailure(Exception e) {
        super.onFailure(e);
        callback.onError(url, e);
    }
}
