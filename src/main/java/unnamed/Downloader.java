/*
 * Holds a URL and target file and starts a DownloadTask that receives them as a Pair, handing the
 * caller a new id for each start.
 */
package unnamed;

import android.util.Pair;

import java.io.File;

public class Downloader {
	private String url = null;
	private File file = null;
	/**
	 * Static counter, so ids increase across all instances starting at 32768.
	 */
	private static int nextId = 32768;
	private DownloadTask downloadTask = null;
	
	public Downloader() {
	}

	public int start(DownloadCallback dc) {
		// A new download is refused until the previous task reaches FINISHED.
		if (downloadTask != null && downloadTask.getStatus() != TaskState.FINISHED)
			throw new IllegalStateException("download task is already running");
		downloadTask = new DownloadTask(dc);
		Pair<String, File> arg = new Pair<String, File>(url, file);
		downloadTask.execute(new Pair[]{arg});
		return nextId++;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void cancel(boolean deleteFile) {
		// Called before start, downloadTask is null and the resulting exception is caught and
		// printed.
		try {
			downloadTask.cancel(true);
			if (deleteFile)
				file.delete();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setFilePath (String fn) {
		file = new File(fn);
	}
}
