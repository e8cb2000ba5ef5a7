/*
 * Tracks file downloads by URL and reports their progress, completion and failure to weakly held
 * listeners. A download is normally enqueued with the system DownloadManager, and its id-to-URL
 * map is persisted in the ActiveDownloads preferences so a new instance can resume tracking. If
 * enqueueing throws, a Downloader task handles the URL instead and reports back through the
 * DownloadCallback methods. onReceive handles the system completion broadcast and an "up" action
 * by querying DownloadManager for every tracked id. Finished files pass through verifyAndFinish,
 * which turns an MD5 companion file into a cached hash before notifying.
 */
package com.norvotix.base.global;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.norvotix.base.R;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppGlobal;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.DownloadCallback;
import unnamed.DownloadIdMap;
import unnamed.DownloadListener;
import unnamed.Downloader;
import unnamed.TaskState;
import unnamed.UpdateBroadcastTask;
import unnamed.UserPrefs;

public class FileDownload extends BroadcastReceiver implements DownloadCallback {
	private final Context context;
	/**
	 * Downloader tasks used when DownloadManager enqueue fails, matched by their URL.
	 */
	private final List pendingItems;
	/**
	 * DownloadManager id mapped to the source URL. Its size and entries are mirrored to
	 * preferences after each change.
	 */
	private final DownloadIdMap downloadIds;
	private final SharedPreferences prefs;
	private final List listeners;
	/**
	 * Holds the task handed downloadIds, so it is started only when none exists, the reference was
	 * collected, or the task has finished.
	 */
	private WeakReference downloadTask;

	public FileDownload(Context context) {
		Log.i("DownloadManager", "FileDownloadManager >> constructor call");
		this.context = context;
		this.listeners = new ArrayList();
		this.downloadIds = new DownloadIdMap();
		this.prefs = this.context.getSharedPreferences("ActiveDownloads", Context.MODE_PRIVATE);
		this.pendingItems = new ArrayList();
		restoreState();
	}

	private void putDownload(long id, final String path) {
		downloadIds.put(id, path);
		saveState();
	}

	/**
	 * Only successful and failed rows are handled; running or paused rows are left for the
	 * progress path. Both handled cases drop the entry before notifying.
	 */
	private void processFinishedCursor(final Cursor c) {
		for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
			int statusIdx = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int idIdx = c.getColumnIndex(DownloadManager.COLUMN_ID);
			int uriIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
			int status = c.getInt(statusIdx);
			long id = c.getLong(idIdx);
			String path = (String) downloadIds.get(id);

			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				removeDownload(path);
				// The local URI is a file URI, so only its path is passed on as the file location.
				Uri src = Uri.parse(c.getString(uriIdx));
				verifyAndFinish(path, src.getPath());
			} else if (status == DownloadManager.STATUS_FAILED) {
				removeDownload(path);
				int reason = c.getInt(reasonIdx);
				notifyError(path, new RuntimeException("failed to download file, reason = " + reason));
			}
		}
	}

	/**
	 * Removes only the first entry whose URL matches and saves at once.
	 */
	private void removeDownload(final String path) {
		for (int i = 0; i < downloadIds.size(); i++) {
			if (((String) downloadIds.valueAt(i)).equals(path)) {
				downloadIds.removeAt(i);
				saveState();
				break;
			}
		}
	}

	private void processProgressCursor(final Cursor c) {
		for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
			int statusIdx = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int idIdx = c.getColumnIndex(DownloadManager.COLUMN_ID);
			int soFarIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			int totalIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int status = c.getInt(statusIdx);
			long id = c.getLong(idIdx);
			String path = (String) downloadIds.get(id);

			if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED) {
				int soFar = c.getInt(soFarIdx);
				int total = c.getInt(totalIdx);
				notifyProgress(path, soFar, total);
			}
		}
	}

	private void notifyProgress(String path, int soFar, int total) {
		int i;
		// Collected listener references are pruned first so get() below returns live objects; the
		// same pruning happens before each notification.
		AppUtils.removeClearedReferences(listeners);

		for (i = 0; i < listeners.size(); i++) {
			DownloadListener l = ((WeakReference<DownloadListener>) listeners.get(i)).get();
			l.onProgress(path, soFar, total);
		}
	}

	private void notifyComplete(String path, File result) {
		int i;
		AppUtils.removeClearedReferences(listeners);

		for (i = 0; i < listeners.size(); i++) {
			DownloadListener l = ((WeakReference<DownloadListener>) listeners.get(i)).get();
			l.onComplete(path, result);
		}
	}

	private void notifyError(String path, Exception ex) {
		int i;
		AppUtils.removeClearedReferences(listeners);
		for (i = 0; i < listeners.size(); i++) {
			DownloadListener l = ((WeakReference<DownloadListener>) listeners.get(i)).get();
			l.onFailed(path, ex);
		}
	}

	/**
	 * A URL counts as queued if either DownloadManager or a fallback task already has it;
	 * duplicate requests are ignored.
	 */
	private boolean isQueued(final String path, final String dest) {
		boolean alreadyAdded = false;
		boolean found = false;

		for (int i = 0; i < downloadIds.size(); i++) {
			if (((String) downloadIds.valueAt(i)).equals(path)) {
				alreadyAdded = true;
				break;
			}
		}

		for (int i = 0; i < pendingItems.size(); i++) {
			if (((Downloader) pendingItems.get(i)).getUrl().equals(path)) {
				found = true;
				break;
			}
		}

		// Before a fresh download, any existing file at the destination is deleted.
		if (!alreadyAdded && !found) {
			File dst = new File(dest);
			dst.delete();
		}

		return alreadyAdded || found;
	}

	/**
	 * The task is started with this as its callback, then kept in pendingItems so onComplete and
	 * onError can find it by URL.
	 */
	private void queueRetry(final String url, final String filePath) {
		Downloader task = new Downloader();
		task.setFilePath(filePath);
		task.setUrl(url);
		task.start(this);
		pendingItems.add(task);
	}

	private void startDownload(String path, String dest) {
		// enqueue the download with the system download manager
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request dr = new DownloadManager.Request(Uri.parse(path));
		dr.setDestinationUri(Uri.fromFile(new File(dest)));
		dr.setVisibleInDownloadsUi(false);
		// The title number is the count of tracked downloads before this one is added, e.g. "(0)"
		// for the first.
		dr.setTitle(context.getString(R.string.downloading) + " (" + downloadIds.size() + ")");
		long id = dm.enqueue(dr);
		putDownload(id, path);
		// register a broadcast receiver to listen for download complete broadcasts
		context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// Registering again on each call reuses this receiver; a new update task starts only when
		// none is running.
		if (downloadTask == null || downloadTask.get() == null || ((UpdateBroadcastTask) downloadTask.get()).getStatus() == TaskState.FINISHED) {
			UpdateBroadcastTask task = new UpdateBroadcastTask(context, this, downloadIds);
			downloadTask = new WeakReference(task);
			((UpdateBroadcastTask) downloadTask.get()).execute(new Void[0]);
		}
	}

	/**
	 * Only the first dc entries are read back, so keys left over from a longer earlier list are
	 * ignored.
	 */
	private void saveState() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("dc", downloadIds.size());

		for (int i = 0; i < downloadIds.size(); i++) {
			String idKey = "id" + i;
			String pathKey = "url" + i;
			editor.putLong(idKey, downloadIds.keyAt(i));
			editor.putString(pathKey, (String) downloadIds.valueAt(i));
		}

		editor.apply();
	}

	private void verifyAndFinish(String path, String src) {
		File result = new File(src);
		String filename = result.getName();

		// an MD5 file holds the hash of the file named by its path without the suffix
		if (filename.endsWith("MD5")) {
			String _filename = result.getPath();
			if (_filename.endsWith("MD5")) {
				// Drops "MD5" and the character before it, e.g. "/d/a.mp3.MD5" becomes "/d/a.mp3".
				_filename = _filename.substring(0, _filename.lastIndexOf("MD5") - 1);
				FileReader md5 = null;
				try {
					md5 = new FileReader(result);
					int len = 32;
					char[] value = new char[len];
					int c;
					int t = c = md5.read(value);
					String str = "";

					// Example: the first read returns 20 chars, so t is 20 and reading continues;
					// the next returns 12, so t reaches 32 and the 32-char string is cached.
					while (true) {
						str += String.valueOf(value, 0, Math.max(c, 0));

						if (t >= len || c <= 0) {
							if (str.length() > len) {
								str = str.substring(0, len);
							}

							AppGlobal.getInstance().getSoundManager().cacheMd5(UserPrefs.baseName(_filename), str);
							break;
						}
						c = md5.read(value);
						t += c;
					}
				} catch (IOException ignored) {
					Log.e("DownloadManager", "unable to retrieve the md5 hash from : " + result.getAbsolutePath());
				} finally {
					if (md5 != null) {
						try {
							md5.close();
						} catch (IOException ignored) {
						}
					}
				}

				// The hash file is deleted after reading, even if reading failed; listeners still
				// receive its File object.
				result.delete();
			}
		}

		notifyComplete(path, result);
	}

	private void restoreState() {
		downloadIds.clear();
		int count = prefs.getInt("dc", 0);

		// Missing keys fall back to id 0 and an empty URL.
		for (int i = 0; i < count; i++) {
			String idKey = "id" + i;
			String pathKey = "url" + i;
			long id = prefs.getLong(idKey, 0L);
			String path = prefs.getString(pathKey, "");
			downloadIds.put(id, path);
		}

		// Resumes broadcasts and polling for downloads left active by an earlier instance.
		if (count > 0) {
			context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			UpdateBroadcastTask task = new UpdateBroadcastTask(context, this, downloadIds);
			downloadTask = new WeakReference(task);
			((UpdateBroadcastTask) downloadTask.get()).execute(new Void[0]);
		}
	}

	public void addListener(DownloadListener l) {
		int i;
		int idx = -1;

		for (i = 0; i < listeners.size(); i++) {
			// Compared by identity, so the same listener is never added twice.
			if (((WeakReference<DownloadListener>) listeners.get(i)).get() == l) {
				idx = i;
				break;
			}
		}

		if (idx < 0) {
			listeners.add(new WeakReference(l));
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void onProgress(String path, int soFar, int total) {
		notifyProgress(path, soFar, total);
	}

	@Override
	public void onComplete(String path, File result) {
		// Only the first fallback task with this URL is dropped before the file is verified and
		// reported.
		for (int i = 0; i < pendingItems.size(); i++) {
			if (((Downloader) pendingItems.get(i)).getUrl().equals(path)) {
				pendingItems.remove(i);
				break;
			}
		}

		verifyAndFinish(path, result.getAbsolutePath());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts are ignored while nothing is tracked in DownloadManager.
		if (downloadIds != null && downloadIds.size() != 0) {
			String action = intent.getAction();
			boolean complete = "android.intent.action.DOWNLOAD_COMPLETE".equals(action);
			// "up" is not a system action; it selects the progress path instead of the completion
			// path.
			boolean up = "up".equals(action);
			Cursor c = null;

			if (complete || up) {
				// check the manager for data
				DownloadManager mgr = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
				long[] ids = new long[downloadIds.size()];

				for (int i = 0; i < downloadIds.size(); i++) {
					ids[i] = downloadIds.keyAt(i);
				}

				if (ids.length > 0) {
					DownloadManager.Query q = new DownloadManager.Query();
					q.setFilterById(ids);
					c = mgr.query(q);
				}
			}

			if (c != null) {
				if (complete) {
					processFinishedCursor(c);
				} else if (up) {
					processProgressCursor(c);
				}

				c.close();
			}
		}
	}

	@Override
	public void onError(String path, Exception ex) {
		// The matching fallback task is cancelled and dropped before listeners hear of the
		// failure.
		for (int i = 0; i < pendingItems.size(); i++) {
			if (((Downloader) pendingItems.get(i)).getUrl().equals(path)) {
				((Downloader) pendingItems.get(i)).cancel(true);
				pendingItems.remove(i);
				break;
			}
		}

		notifyError(path, ex);
	}

	public void download(String url, String path) {
		if (!isQueued(url, path)) {
			try {
				startDownload(url, path);
			} catch (Exception ex) {
				// A failed enqueue is reported to analytics and the URL is handed to a fallback
				// Downloader task.
				Analytics.sendException(ex, false);
				queueRetry(url, path);
			}
		}
	}

	public boolean hasPending() {
		return downloadIds.size() > 0 || pendingItems.size() > 0;
	}

	public void removeListener(DownloadListener l) {
		int i;
		int idx = -1;

		for (i = 0; i < listeners.size(); i++) {
			if (((WeakReference<DownloadListener>) listeners.get(i)).get() == l) {
				idx = i;
				break;
			}
		}

		if (idx >= 0) {
			listeners.remove(idx);
		}
	}

	public boolean isIdle() {
		return downloadIds.size() == 0 && pendingItems.size() == 0;
	}

	public void cancelAll() {
		int i;
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		for (i = 0; i < downloadIds.size(); i++) {
			dm.remove(downloadIds.keyAt(i));
		}

		for (i = 0; i < pendingItems.size(); i++) {
			((Downloader) pendingItems.get(i)).cancel(true);
		}

		pendingItems.clear();

		// Tracked DownloadManager ids are removed from the system first; after the update task is
		// cancelled, saving the emptied map sets the persisted count to zero.
		if (this.downloadTask != null && this.downloadTask.get() != null) {
			((UpdateBroadcastTask) this.downloadTask.get()).cancel(true);
		}

		downloadIds.clear();
		saveState();
	}
}
