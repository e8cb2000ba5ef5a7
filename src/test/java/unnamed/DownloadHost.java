/*
 * Test helper that completes downloads the Android DownloadManager recorded under Robolectric.
 * Each pending request's URL body is copied into its destination file and its status set before
 * the single ACTION_DOWNLOAD_COMPLETE broadcast. The main looper is then idled, so receivers have
 * run and can see the new statuses by the time completeAll returns. Requests already marked
 * successful or failed are left alone, so repeated calls only handle new ones.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system DownloadManager's part, which Robolectric only records: fetches each pending
 * request from the local server into its destination, marks it successful or failed, and sends
 * ACTION_DOWNLOAD_COMPLETE as Android does.
 */
public final class DownloadHost {
    /**
     * Only static helpers; never instantiated.
     */
    private DownloadHost() {
    }

    /** Returns the number of requests finished by this call. */
    public static int completeAll(Context context) throws IOException {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager host = shadowOf(dm);
        int finished = 0;

        // Request ids may have gaps, so ids are probed from 0 and only hits count; the scan ends
        // once as many requests as the shadow holds have been seen, or at id 10000. With requests
        // at ids 1, 2 and 5, ids 0, 3 and 4 are skipped and the loop stops after id 5.
        for (long id = 0, seen = 0; seen < host.getRequestCount() && id < 10000; id++) {
            DownloadManager.Request request = host.getRequest(id);
            if (request == null) {
                continue;
            }
            seen++;
            ShadowDownloadManager.ShadowRequest state = shadowOf(request);
            if (state.getStatus() == DownloadManager.STATUS_SUCCESSFUL || state.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            // A false fetch marks the request failed; an IOException leaves this method and the
            // request keeps its old status.
            state.setStatus(fetch(state.getUri().toString(), new File(state.getDestination().getPath()))
                    ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            finished++;
        }

        // No broadcast when nothing new finished.
        if (finished > 0) {
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return finished;
    }

    private static boolean fetch(String url, File dest) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any code but 200 counts as failure, and the destination file is never opened.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream; the body is copied in 4 KB chunks.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }
}
