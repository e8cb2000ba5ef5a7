/*
 * Tracks file downloads handed to the system DownloadManager, maps each download id to its source
 * URL, and passes progress, completion and failure to weakly held listeners. download checks
 * whether a URL is already tracked and enqueues it through startDownload. If enqueuing throws, it
 * falls back to a PendingDownload that calls back into this class. The id-to-URL map is written to
 * the "ActiveDownloads" preferences after each change and reloaded by the constructor, so tracking
 * survives a restart. Broadcasts reaching onReceive query every tracked id, and finished files
 * pass through finishFile, which also stores the hash carried by files whose name ends in "MD5".
 */
package com.norvotix.english.global;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.util.Log;

import com.norvotix.english.R;
import com.norvotix.english.util.Analytics;
import com.norvotix.english.util.AppUtils;
import com.norvotix.english.util.DownloadCallback;
import com.norvotix.english.util.PendingDownload;
import com.norvotix.english.util.TaskStatus;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the receiver registered for download broadcasts and as the DownloadCallback given to
 * DownloadTask and each PendingDownload, so results from all three sources reach the same notify
 * methods.
 */
public class FileDownloadMediator extends BroadcastReceiver implements DownloadCallback {
    private Context context;
    /**
     * Maps each system download id to its source URL; this same instance is passed to each
     * DownloadTask created here, and every change made through addDownload or removeDownload is
     * followed by saveState.
     */
    private LongSparseArray<String> downloads;
    /**
     * Weak references, so this object does not keep a registered listener alive; cleared entries
     * are pruned before each notification.
     */
    private List<WeakReference<DownloadListener>> listeners;
    /**
     * Downloads that could not be enqueued and were handed to a PendingDownload instead; entries
     * are removed by URL when their callback reports completion or failure, and all are cancelled
     * by cancelAll.
     */
    private List<PendingDownload> pendingItems;

    private SharedPreferences prefs;
    /**
     * Weak handle on the last DownloadTask started; startDownload starts a new one when this is
     * null, cleared, or reports FINISHED.
     */
    private WeakReference<DownloadTask> activeTask;

    public FileDownloadMediator(Context c) {
        Log.i("DownloadManager", "FileDownloadManager >> constructor call");
        this.context = c;
        this.listeners = new ArrayList<>();
        this.downloads = new LongSparseArray<>();

        this.prefs = c.getSharedPreferences("ActiveDownloads", Context.MODE_PRIVATE);
        this.pendingItems = new ArrayList<>();
        // Must come after prefs is assigned, since restoreState reads the saved ids from it and
        // may register this receiver and start a task right away.
        this.restoreState();
    }

    private void addDownload(long id, String url) {
        this.downloads.put(id, url);
        this.saveState();
    }

    /**
     * Handles a completion broadcast row by row: a successful download is untracked and passed to
     * finishFile with its local path, a failed one is untracked and reported with the manager's
     * reason code, and rows in any other status stay tracked.
     */
    private void processCompleted(Cursor cursor) {
        for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
            int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            int localUriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            int reasonColumn = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);

            int status = cursor.getInt(statusColumn);
            long id = cursor.getLong(idColumn);
            // Looked up before removeDownload drops the id; an id missing from the map gives null,
            // and removeDownload then matches nothing.
            String url = this.downloads.get(id);

            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                this.removeDownload(url);
                String localUri = cursor.getString(localUriColumn);
                // COLUMN_LOCAL_URI holds a file URI, so getPath yields the file-system path that
                // finishFile expects.
                Uri uri = Uri.parse(localUri);

                this.finishFile(url, uri.getPath());
            } else if (status == DownloadManager.STATUS_FAILED) {
                this.removeDownload(url);
                int errorCode = cursor.getInt(reasonColumn);

                this.notifyFailed(url, new RuntimeException("failed to download file, reason = " + errorCode));
            }
        }
    }

    /**
     * Handles the "up" broadcast by reporting bytes done and total size for each row still running
     * or paused; other rows are skipped and nothing is untracked here.
     */
    private void processProgress(Cursor cursor) {
        boolean more = cursor.moveToFirst();
        while (more) {
            int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            int downloadedColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

            int status = cursor.getInt(statusColumn);
            long id = cursor.getLong(idColumn);
            String url = this.downloads.get(id);

            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED) {
                int downloaded = cursor.getInt(downloadedColumn);
                int total = cursor.getInt(totalColumn);

                this.notifyProgress(url, downloaded, total);
            }

            more = cursor.moveToNext();
        }
    }

    /**
     * All three notify methods follow one pattern: prune cleared weak references, then call each
     * remaining listener in registration order.
     */
    private void notifyProgress(String url, int progress, int total) {
        AppUtils.removeClearedReferences(this.listeners);

        for (int i = 0; i < this.listeners.size(); i++) {
            DownloadListener listener = this.listeners.get(i).get();

            listener.onProgress(url, progress, total);
        }
    }

    private void notifyDownloaded(String url, File output) {
        AppUtils.removeClearedReferences(this.listeners);

        for (int i = 0; i < this.listeners.size(); i++) {
            DownloadListener listener = this.listeners.get(i).get();

            listener.onDownloadComplete(url, output);
        }
    }

    private void notifyFailed(String url, Exception error) {
        AppUtils.removeClearedReferences(this.listeners);

        for (int i = 0; i < this.listeners.size(); i++) {
            DownloadListener listener = this.listeners.get(i).get();

            listener.onDownloadFailed(url, error);
        }
    }

    /**
     * Returns true when url appears in the system-download map or among pending items. When it
     * appears in neither, the file at fileName is deleted first so a new download does not meet a
     * leftover file; File.delete just returns false when there is nothing to delete.
     */
    private boolean isTracked(String url, String fileName) {
        boolean downloadItem = false;
        boolean pendingItem = false;

        //check downloads
        for (int i = 0; i < this.downloads.size(); i++) {
            String item = this.downloads.valueAt(i);
            if (item.equals(url)) {
                downloadItem = true;
                break;
            }
        }

        //check pending
        for (int i = 0; i < this.pendingItems.size(); i++) {
            PendingDownload item = this.pendingItems.get(i);
            if (item.getUrl().equals(url)) {
                pendingItem = true;
                break;
            }
        }

        boolean tracked;

        if (!downloadItem && !pendingItem) {
            // not tracked: drop any leftover file before downloading again
            File delete = new File(fileName);

            delete.delete();
            tracked = false;
        } else if (downloadItem || pendingItem) {
            tracked = true;
        } else {
            tracked = false;
        }

        return tracked;
    }

    /**
     * Used when enqueuing throws: the PendingDownload gets this object as its callback, so its
     * result comes back through onDownloadComplete or onDownloadFailed.
     */
    private void queueDownload(String url, String fileName) {
        PendingDownload item = new PendingDownload();
        item.setDestination(fileName);
        item.setUrl(url);
        item.setCallback(this);

        this.pendingItems.add(item);
    }

    /**
     * Enqueues the request with the system manager, records its id, registers this receiver for
     * completion broadcasts and makes sure a DownloadTask is running.
     */
    private void startDownload(String url, String fileName) {
        DownloadManager mgr = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
        req.setDestinationUri(Uri.fromFile(new File(fileName)));
        req.setVisibleInDownloadsUi(false);
        // The count is taken before the new id is added, so with two downloads already tracked the
        // title ends in " (2)".
        req.setTitle(this.context.getString(R.string.app_name) + " (" + this.downloads.size() + ")");

        long id = Long.valueOf(mgr.enqueue(req));

        // Recorded before any task is created, so a new DownloadTask is given a map that already
        // holds this id.
        this.addDownload(id, url);
        this.context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // A task that is still alive and not FINISHED is reused rather than started again.
        if (this.activeTask == null || this.activeTask.get() == null || this.activeTask.get().getStatus() == TaskStatus.FINISHED)  {
            DownloadTask task = new DownloadTask(this.context, this, this.downloads);
            this.activeTask = new WeakReference<>(task);
            this.activeTask.get().execute();
        }
    }

    /**
     * Writes the map as a count under "dc" plus the pairs "id0"/"url0", "id1"/"url1" and so on in
     * the map's index order; apply writes asynchronously.
     */
    private void saveState() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("dc", this.downloads.size());

        for (int i = 0; i < this.downloads.size(); i++) {
            String id = "id" + i;
            String url = "url" + i;

            editor.putLong(id, this.downloads.keyAt(i));
            editor.putString(url, this.downloads.valueAt(i));
        }

        editor.apply();
    }

    /**
     * For a file whose name ends in "MD5", the first 32 characters are read as the hash of the
     * pack file beside it and stored through GameTheme, then the MD5 file is deleted; listeners
     * are notified in every case.
     */
    private void finishFile(String url, String filePath) {
        File file = new File(filePath);
        if (file.getName().endsWith("MD5")) {
            // an MD5 file holds the hash of the pack stored next to it
            String md5FilePath = file.getPath();
            if (md5FilePath.endsWith("MD5")) {
                // Drops "MD5" and the one character before it, so "/data/pack.zip.MD5" gives
                // "/data/pack.zip".
                String packFilePath = md5FilePath.substring(0, md5FilePath.lastIndexOf("MD5") - 1);
                String md5 = "";

                FileReader fr = null;
                try {
                    fr = new FileReader(file);
                    char[] buff = new char[32];
                    int read = fr.read(buff);
                    int full = read;
                    // Math.max keeps an end-of-stream result of -1 from being used as a length, so
                    // an empty file yields an empty string.
                    md5 = "" + String.valueOf(buff, 0, Math.max(read, 0));

                    // Keeps reading until 32 characters have been counted or the reader reports
                    // end of stream; each pass appends only the characters read, and the result
                    // is cut to 32 characters below.
                    while (full < 32 && read > 0) {
                        read = fr.read(buff);
                        full += read;
                        md5 = md5 + String.valueOf(buff, 0, Math.max(read, 0));
                    }

                    if(md5.length() > 32)
                        md5 = md5.substring(0, 32);

                    AppContext.getInstance().getGameTheme().setPackMd5(GameTheme.packKeyFromPath(packFilePath), md5);
                } catch (IOException ex) {
                    // On a read error the hash is not stored, but the MD5 file is still deleted
                    // and listeners are still notified.
                    Log.e("DownloadManager", "unable to retrieve the md5 hash from : " + file.getAbsolutePath());
                } finally {
                    if (fr != null) {
                        try {
                            fr.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                file.delete();
            }
        }

        // For an MD5 file, this File refers to the file that was just deleted.
        this.notifyDownloaded(url, file);
    }

    /**
     * Rebuilds the map from the keys saveState wrote. Only indexes below "dc" are read, so keys
     * left from an earlier, longer list are ignored, and a missing pair reads as id 0 with an
     * empty URL.
     */
    private void restoreState() {
        this.downloads.clear();
        int downloadCount = this.prefs.getInt("dc", 0);

        for (int i = 0; i < downloadCount; i++) {
            String id = "id" + i;
            String url = "url" + i;

            long downloadId = this.prefs.getLong(id, 0);
            String downloadUrl = this.prefs.getString(url, "");

            this.downloads.put(downloadId, downloadUrl);
        }

        // When downloads were restored, listening and the task resume at once, without waiting for
        // a new download call.
        if (downloadCount > 0) {
            this.context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            DownloadTask task = new DownloadTask(this.context, this, this.downloads);
            this.activeTask = new WeakReference<>(task);
            this.activeTask.get().execute();
        }
    }

    /**
     * Compares by identity, so adding the same listener twice keeps a single entry.
     */
    public void addListener(DownloadListener listener) {
        int found = -1;

        for (int i = 0; i < this.listeners.size(); i++) {
            if (this.listeners.get(i).get() == listener) {
                found = i;
                break;
            }
        }

        if (found < 0) {
            this.listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes only the first entry whose URL matches and persists the change; a null or unknown
     * url removes nothing.
     */
    public void removeDownload(String url) {
        for (int i = 0; i < this.downloads.size(); i++) {
            String downloadUrl = this.downloads.valueAt(i);
            if (downloadUrl.equals(url)) {
                this.downloads.removeAt(i);
                this.saveState();
                break;
            }
        }
    }

    @Override
    public void onProgress(String url, int progress, int total) {
        this.notifyProgress(url, progress, total);
    }

    /**
     * Drops the pending entry with this URL, if there is one, before the shared finishFile path
     * runs.
     */
    @Override
    public void onDownloadComplete(String url, File file) {
        for (int i = 0; i < this.pendingItems.size(); i++) {
            PendingDownload item = this.pendingItems.get(i);
            if (item.getUrl().equals(url)) {
                this.pendingItems.remove(i);
                break;
            }
        }

        this.finishFile(url, file.getAbsolutePath());
    }

    @Override
    public void onDownloadFailed(String url, Exception e) {
        for (int i = 0; i < this.pendingItems.size(); i++) {
            PendingDownload item = this.pendingItems.get(i);
            if (item.getUrl().equals(url)) {
                // Marked cancelled as well as removed, the same treatment cancelAll gives pending
                // items.
                item.setCancelled(true);
                this.pendingItems.remove(i);
                break;
            }
        }

        this.notifyFailed(url, e);
    }

    /**
     * Does nothing for a URL that is already tracked; any exception from startDownload is logged
     * and the request is passed to a PendingDownload instead.
     */
    public void download(String url, String fileName) {
        if (!this.isTracked(url, fileName)) {
            try {
                this.startDownload(url, fileName);
            } catch (Exception ex) {
                Analytics.logException(this.context, ex, false);
                this.queueDownload(url, fileName);
            }
        }
    }

    /**
     * isIdle below is its exact negation.
     */
    public boolean hasActiveDownloads() {
        return this.downloads.size() > 0 || this.pendingItems.size() > 0;
    }

    public void removeListener(DownloadListener listener) {
        int found = -1;

        for (int i = 0; i < this.listeners.size(); i++) {
            if (this.listeners.get(i).get() == listener) {
                found = i;
                break;
            }
        }

        if (found >= 0) {
            this.listeners.remove(found);
        }
    }

    public boolean isIdle() {
        return this.downloads.size() == 0 && this.pendingItems.size() == 0;
    }

    /**
     * Removes every tracked id from the system manager, cancels pending items and interrupts the
     * active task, then persists an empty map so nothing is restored on the next start. The
     * receiver stays registered, but onReceive ignores broadcasts while the map is empty.
     */
    public void cancelAll() {
        DownloadManager mgr = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);

        for (int i = 0; i < this.downloads.size(); i++) {
            mgr.remove(this.downloads.keyAt(i));
        }

        for (int i = 0; i < this.pendingItems.size(); i++) {
            PendingDownload item = this.pendingItems.get(i);
            item.setCancelled(true);
        }

        this.pendingItems.clear();

        if (this.activeTask != null && this.activeTask.get() != null) {
            this.activeTask.get().cancel(true);
        }

        this.downloads.clear();
        this.saveState();
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are ignored while nothing is tracked, including after cancelAll.
        if (this.downloads != null && this.downloads.size() != 0) {
            String action = intent.getAction();

            boolean completed = DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action);
            // Besides the system completion broadcast, an action named "up" is treated as a
            // request to report progress.
            boolean progress = "up".equals(action);

            Cursor c = null;

            if (completed || progress) {
                DownloadManager mgr = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Only ids tracked here are queried, so completions of unrelated downloads return
                // no rows.
                long[] ids = new long[this.downloads.size()];

                for (int i = 0; i < this.downloads.size(); i++) {
                    ids[i] = this.downloads.keyAt(i);
                }

                if (ids.length > 0) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(ids);
                    c = mgr.query(query);
                }
            }

            if (c != null) {
                if (completed) {
                    this.processCompleted(c);
                } else if (progress) {
                    this.processProgress(c);
                }

                c.close();
            }
        }
    }
}
