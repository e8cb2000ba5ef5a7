package unnamed;

import com.norvotix.base.MainActivity;

/**
 * Runnable that reloads downloadable resources through the app-wide manager.
 */
public class ReloadDataTask implements Runnable {
    final MainActivity activity;

    public ReloadDataTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DownloadResourceManager downloadResourceManager = AppGlobal.getInstance().getResourceManager();
        downloadResourceManager.reload();
    }
}
