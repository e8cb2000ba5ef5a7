/*
 * Posted 350 ms after the download is confirmed. It resets the progress bar to 0, shows it and
 * starts the downloads.
 */
package unnamed;

import android.view.View;

class StartDownloadRunnable implements Runnable
{
    final DownloadDialogFragment fragment;

    StartDownloadRunnable(DownloadDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        this.fragment.progressBar.setProgress(0);
        this.fragment.progressBar.setVisibility(View.VISIBLE);
        this.fragment.startDownload();
    }
}
