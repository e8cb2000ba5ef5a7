/*
 * Tracks file downloads for listeners, using the system DownloadManager first and a DownloadTask
 * when enqueueing throws. startDownload checks isQueued, then enqueueDownload records the system
 * id against its URL in downloadUrls, persists that map to the "ActiveDownloads" preferences,
 * registers this receiver and starts a DownloadWorker that shares the map. onReceive queries the
 * system for every tracked id and either reports progress or, on completion, drops the entry and
 * passes the file through finishWithMd5 before listeners hear of success. Fallback tasks report
 * back through the DownloadCallback methods onProgress, onComplete and onError.
 */
package com.norvotix.english.manager;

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
import com.norvotix.english.util.DownloadCallback;
import com.norvotix.english.util.DownloadTask;
import com.norvotix.english.util.ErrorReporter;
import com.norvotix.english.util.TaskState;
import com.norvotix.english.util.WeakListCleaner;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadManager extends BroadcastReceiver implements DownloadCallback {

    private Context context;
    /**
     * Weak references to DownloadListener objects, so registration alone does not keep a listener
     * alive; addListener and removeListener compare entries by identity.
     */
    private List listeners;
    /**
     * Maps a system DownloadManager id to the URL it fetches; the same map object is handed to
     * DownloadWorker and is written to prefs by saveState after each add or removal.
     */
    private LongSparseArray downloadUrls;
    private SharedPreferences prefs;
    private WeakReference downloadWorkerRef;
    private List pendingTasks;

    public FileDownloadManager(Context context) {
        Log.i("DownloadManager", "FileDownloadManager >> constructor call");
        this.context = context;
        listeners = new ArrayList();
        downloadUrls = new LongSparseArray();
        prefs = this.context.getSharedPreferences("ActiveDownloads", Context.MODE_PRIVATE);
        pendingTasks = new ArrayList();
        // Rebuilds downloadUrls from the previous session before any call can add to it, so ids
        // the system still knows are tracked again.
        restoreState();
    }

    private void addDownload(long downloadId, String url) {
        downloadUrls.put(downloadId, url);
        saveState();
    }

    /**
     * Handles the completion broadcast row by row: successful rows are forgotten and finished,
     * failed rows are forgotten and reported with the system reason code, and rows in any other
     * status stay tracked.
     */
    private void processCompletedDownloads(Cursor cursor) {
        boolean q = cursor.moveToFirst();
        while (q) {
            int statusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int dwIdIdx = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            int reasonIdx = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int status = cursor.getInt(statusIdx);
            long dlId = cursor.getLong(dwIdIdx);
            // The URL must be looked up before cancelDownload removes the entry, since afterwards
            // this id no longer maps to anything.
            String dlUrl = (String)downloadUrls.get(dlId);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                cancelDownload(dlUrl);
                finishWithMd5(dlUrl, Uri.parse(cursor.getString(fileUriIdx)).getPath());
            } else if (status == DownloadManager.STATUS_FAILED) {
                cancelDownload(dlUrl);
                int err = cursor.getInt(reasonIdx);
                notifyFailure(dlUrl, new RuntimeException("failed to download file, reason = " + err));
            }
            q = cursor.moveToNext();
        }
    }

    /**
     * Handles the "up" action: only RUNNING or PAUSED rows produce progress calls, with byte
     * counts read from the cursor as int values.
     */
    private void reportDownloadProgress(Cursor cursor) {
        boolean q = cursor.moveToFirst();
        while (q) {
            int statusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS); // STATUS: RUNNING - 2, PENDING - 1, PAUSED - 4, SUCCESSFUL - 8, FAILED - 16
            int dwIdIdx = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            int dlBytesIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int totalSizeIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int status = cursor.getInt(statusIdx);
            long dlId = cursor.getLong(dwIdIdx);
            String dlUrl = (String)downloadUrls.get(dlId);
            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED) {
                int totalDlBytes = cursor.getInt(dlBytesIdx);
                int totalFileSiz = cursor.getInt(totalSizeIdx);
                notifyProgress(dlUrl, totalDlBytes, totalFileSiz);
            }
            q = cursor.moveToNext();
        }
    }

    /**
     * Runs WeakListCleaner.clean on the list first, then calls each listener in registration
     * order; notifySuccess and notifyFailure follow the same pattern.
     */
    private void notifyProgress(String url, int loaded, int total) {
        WeakListCleaner.clean(listeners);
        for (int i = 0; i < listeners.size(); i++) {
            DownloadListener listener = (DownloadListener)((WeakReference)listeners.get(i)).get();
            listener.onProgress(url, loaded, total);
        }
    }

    private void notifySuccess(String url, File file) {
        WeakListCleaner.clean(listeners);
        for (int i = 0; i < listeners.size(); i++) {
            DownloadListener listener = (DownloadListener)((WeakReference)listeners.get(i)).get();
            listener.onComplete(url, file);
        }
    }

    private void notifyFailure(String url, Exception e) {
        WeakListCleaner.clean(listeners);
        for (int i = 0; i < listeners.size(); i++) {
            DownloadListener listener = (DownloadListener)((WeakReference)listeners.get(i)).get();
            listener.onError(url, e);
        }
    }

    /**
     * Returns true when the URL is already tracked as a system download or as a pending task.
     * Otherwise the file at path is deleted first, so a false result also means any old copy is
     * gone before a new download writes there.
     */
    private boolean isQueued(String url, String path) {
        boolean inDownloads = false;
        for (int i = 0; i < downloadUrls.size(); i++) {
            if (downloadUrls.valueAt(i).equals(url)) {
                inDownloads = true;
                break;
            }
        }
        boolean inPendingTasks = false;
        for (int i = 0; i < pendingTasks.size(); i++) {
            if (((DownloadTask)pendingTasks.get(i)).getUrl().equals(url)) {
                inPendingTasks = true;
                break;
            }
        }
        boolean inQueue = false;
        if (!inDownloads && !inPendingTasks) {
            // remove the old file from the cache storage and start a new downloading
            File cachedFile = new File(path);
            cachedFile.delete();
        } else if (inDownloads || inPendingTasks){
            inQueue = true;
        }
        return inQueue;
    }

    /**
     * The task gets this object as its callback, so its results come back through onProgress,
     * onComplete and onError below.
     */
    private void addPendingTask(String url, String dest) {
        DownloadTask task = new DownloadTask();
        task.setDestination(dest);
        task.setUrl(url);
        task.setCallback(this);
        pendingTasks.add(task);
    }

    private void enqueueDownload(String url, String fullFilePath) {
        DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
        req.setDestinationUri(Uri.fromFile(new File(fullFilePath)));
        req.setVisibleInDownloadsUi(false);
        // The title counts the downloads tracked before this one; for example, with two already
        // tracked it ends in " (2)".
        req.setTitle(context.getString(R.string.app_name) + " (" + downloadUrls.size() + ")");
        long dlId = dm.enqueue(req);
        addDownload(dlId, url);
        context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // A new worker starts only when none is alive or the last one finished; a running worker
        // already holds the same map object and is left as is.
        if (downloadWorkerRef == null || downloadWorkerRef.get() == null || ((DownloadWorker)downloadWorkerRef.get()).getState() == TaskState.FINISHED) {
            DownloadWorker worker = new DownloadWorker(context, this, downloadUrls);
            downloadWorkerRef = new WeakReference(worker);
            ((DownloadWorker)downloadWorkerRef.get()).execute();
        }
    }

    /**
     * Layout is a count under "dc" plus "id<i>"/"url<i>" pairs; two entries give dc=2, id0, url0,
     * id1, url1. Keys left over from a larger earlier set are never read, because restoreState
     * stops at dc.
     */
    private void saveState() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("dc", downloadUrls.size());
        for (int i = 0; i < downloadUrls.size(); i++) {
            String idKey = "id" + i;
            String urlKey = "url" + i;
            editor.putLong(idKey, downloadUrls.keyAt(i));
            editor.putString(urlKey, (String)downloadUrls.valueAt(i));
        }
        editor.apply();
    }

    /**
     * A name ending in "MD5" is treated as a hash file: up to 32 characters are stored in the
     * settings under the target path's key, and the hash file is deleted. Any other file passes
     * straight through. Listeners then get notifySuccess with the given key and this File.
     */
    private void finishWithMd5(String listenerKey, String path) {
        File file = new File(path);
        // a file ending in "MD5" holds the hash of the file named by the rest of its path
        if (file.getName().endsWith("MD5")) {
            String filePath = file.getPath();
            if (filePath.endsWith("MD5")) {
                // Drops "MD5" and the single character before it; "/d/a.mp3.MD5" gives "/d/a.mp3".
                String expected = filePath.substring(0, filePath.lastIndexOf("MD5") - 1);
                FileReader reader = null;
                try {
                    reader = new FileReader(file);
                    char[] buff = new char[32];
                    // One read may return fewer than 32 characters, hence the loop; a -1 at end of
                    // file is clamped to zero characters and ends it.
                    int len = reader.read(buff);
                    int total = len;
                    String hash = "";
                    while (true) {
                        // Only the characters read on each pass are appended. The result is cut
                        // to 32 characters below.
                        String s = String.valueOf(buff, 0, Math.max(len, 0));
                        hash += s;
                        if (total >= 32 || len <= 0) {
                            break;
                        }
                        total += (len = reader.read(buff));
                    }
                    if (hash.length() > 32) {
                        hash = hash.substring(0, 32);
                    }
                    NotificationSettings settings = AppContainer.getInstance().getSettings();
                    settings.putHash(NotificationSettings.keyFor(expected), hash);
                } catch (IOException e) {
                    Log.e("DownloadManager", "unable to retrieve the md5 hash from : " + file.getAbsolutePath());
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (!file.delete()) {
                }
            }
        }
        notifySuccess(listenerKey, file);
    }

    /**
     * A missing count reads as 0 and restores nothing. When entries exist, the receiver is
     * registered and a worker started as in enqueueDownload, so downloads begun before a restart
     * are followed again.
     */
    private void restoreState() {
        downloadUrls.clear();
        int dlCount = prefs.getInt("dc", 0);
        for (int i = 0; i < dlCount; i++) {
            String idKey = "id" + i;
            String urlKey = "url" + i;
            long id = prefs.getLong(idKey, 0);
            String url = prefs.getString(urlKey, "");
            downloadUrls.put(id, url);
        }
        if (dlCount > 0) {
            context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            DownloadWorker worker = new DownloadWorker(context, this, downloadUrls);
            downloadWorkerRef = new WeakReference(worker);
            ((DownloadWorker)downloadWorkerRef.get()).execute();
        }
    }

    /**
     * Adds a reference only when none already points to this same object, so registering twice has
     * no effect.
     */
    public void addListener(DownloadListener listener) {
        int foundAt = -1;
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference ref = (WeakReference)listeners.get(i);
            if (ref.get() == listener) {
                foundAt = i;
                break;
            }
        }
        if (foundAt < 0) {
            listeners.add(new WeakReference(listener));
        }
    }

    /**
     * Forgets the first entry with this URL and saves; unlike cancelAll, this does not remove the
     * system download. An unknown URL changes nothing.
     */
    public void cancelDownload(String url) {
        for (int i = 0; i < downloadUrls.size(); i++) {
            if (downloadUrls.valueAt(i).equals(url)) {
                downloadUrls.removeAt(i);
                saveState();
                break;
            }
        }
    }

    @Override
    public void onProgress(String url, int loaded, int total) {
        notifyProgress(url, loaded, total);
    }

    /**
     * A fallback task finished: the first pending task with this URL is dropped, then the file
     * takes the same finishWithMd5 path as system downloads.
     */
    @Override
    public void onComplete(String url, File file) {
        for (int i = 0; i < pendingTasks.size(); i++) {
            DownloadTask task = (DownloadTask)pendingTasks.get(i);
            if (task.getUrl().equals(url)) {
                pendingTasks.remove(i);
                break;
            }
        }
        finishWithMd5(url, file.getAbsolutePath());
    }

    @Override
    public void onError(String url, Exception e) {
        for (int i = 0; i < pendingTasks.size(); i++) {
            DownloadTask task = (DownloadTask)pendingTasks.get(i);
            if (task.getUrl().equals(url)) {
                ((DownloadTask)pendingTasks.get(i)).cancel(true);
                pendingTasks.remove(i);
                break;
            }
        }
        notifyFailure(url, e);
    }

    /**
     * Does nothing for a URL already queued. Otherwise it tries the system DownloadManager; any
     * exception there is reported and the download moves to a pending task.
     */
    public void startDownload(String url, String savePath) {
        if (!isQueued(url, savePath)) {
            try {
                enqueueDownload(url, savePath);
            } catch (Exception e) {
                ErrorReporter.report(context, e, false);
                addPendingTask(url, savePath);
            }
        }
    }

    public boolean hasActiveDownloads() {
        return downloadUrls.size() > 0 || pendingTasks.size() > 0;
    }

    public void removeListener(DownloadListener listener) {
        int foundAt = -1;
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference ref = (WeakReference)listeners.get(i);
            if (ref.get() == listener) {
                foundAt = i;
                break;
            }
        }
        if (foundAt >= 0) {
            listeners.remove(foundAt);
        }
    }

    public boolean isIdle() {
        return (downloadUrls.size() == 0 && pendingTasks.size() == 0);
    }

    /**
     * Removes each tracked id from the system and cancels every fallback task and the worker. It
     * then clears the map and saves, which writes dc as 0.
     */
    public void cancelAll() {
        DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < downloadUrls.size(); i++) {
            long id = downloadUrls.keyAt(i);
            dm.remove(id);
        }

        for (int i = 0; i < pendingTasks.size(); i++) {
            DownloadTask task = (DownloadTask)pendingTasks.get(i);
            task.cancel(true);
        }
        pendingTasks.clear();

        if (downloadWorkerRef != null && downloadWorkerRef.get() != null) {
            ((DownloadWorker)downloadWorkerRef.get()).cancel(true);
        }

        downloadUrls.clear();
        saveState();
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Returns early when nothing is tracked. The system completion action and "up" both query
     * every tracked id in one cursor; any other action creates no cursor and does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (downloadUrls == null || downloadUrls.size() == 0) {
            return;
        }
        String action = intent.getAction();
        Cursor cursor = null;
        boolean shouldReport = DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action);
        boolean interim = "up".equals(action);
        if (shouldReport || interim) {
            DownloadManager dm = (DownloadManager)this.context.getSystemService(Context.DOWNLOAD_SERVICE);
            long[] ids = new long[downloadUrls.size()];
            for (int i = 0; i < downloadUrls.size(); i++) {
                ids[i] = downloadUrls.keyAt(i);
            }
            if (ids.length > 0) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(ids);
                cursor = dm.query(query);
            }
        }
        if (cursor != null) {
            if (shouldReport) {
                processCompletedDownloads(cursor);
            } else if (interim) {
                reportDownloadProgress(cursor);
            }
            cursor.close();
        }
    }
}
