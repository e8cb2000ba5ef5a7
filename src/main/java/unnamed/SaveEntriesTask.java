/*
 * Saves a list of word stats through StatsRepository in the background, opening the repository and
 * closing it in a finally block. Progress goes 10 then 100 percent, and the result or any failure
 * is passed to the SaveDataStore.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;

import java.util.List;

final class SaveEntriesTask extends BackgroundTask {
    private final SaveDataStore listener;
    private final boolean replace;

    public SaveEntriesTask(SaveDataStore saveDataStore, boolean replace) {
        this.listener = saveDataStore;
        this.replace = replace;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return saveInBackground((List[]) params);
    }

    @SafeVarargs
    public final Boolean saveInBackground(List... lists) {
        // Passes a null context; InitTask makes an earlier getInstance call with a real one.
        StatsRepository recordStore = StatsRepository.getInstance((Context) null);
        publishProgress(new Integer[]{10});
        try {
            recordStore.open();
            try {
                // Only the first list is written.
                recordStore.saveWordStats(lists[0], this.replace);
            } finally {
                recordStore.close();
            }
            publishProgress(new Integer[]{100});
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public void onResult(Boolean result) {
        super.onPostExecute(result);
        this.listener.onResult(result);
    }

    @Override // unnamed.BackgroundTask
    public void onFailure(Exception exc) {
        super.onFailure(exc);
        if (this.listener != null) {
            this.listener.onError(exc);
        } else {
            exc.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        onResult((Boolean) result);
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        reportProgress((Integer[]) values);
    }

    public void reportProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        this.listener.onSaveProgress(progress[0].intValue());
    }
}
