/*
 * Loads word stats from StatsRepository in the background and hands the resulting SparseArray to
 * the listener, reporting 10 then 100 percent progress. Errors go to the listener's onError, or
 * are printed when no listener is set.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

final class SparseLoadTask extends BackgroundTask {
    private final SparseLoadListener listener;

    public SparseLoadTask(SparseLoadListener sparseLoadListener) {
        this.listener = sparseLoadListener;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return queryEntries((Integer[]) params);
    }

    public SparseArray queryEntries(Integer... params) {
        // Uses a null context, as SaveEntriesTask does.
        StatsRepository recordStore = StatsRepository.getInstance((Context) null);
        publishProgress(new Integer[]{10});
        // open runs before the try, so close is called only after open has returned normally.
        recordStore.open();
        SparseArray stats;
        try {
            // Id 0 selects loadAllWordStats; any other id, e.g. 7, is passed to loadWordStats
            // instead.
            stats = params[0].intValue() == 0 ? recordStore.loadAllWordStats() : recordStore.loadWordStats(params[0].intValue());
        } finally {
            recordStore.close();
        }
        publishProgress(new Integer[]{100});
        return stats;
    }

    public void onResult(SparseArray sparseArray) {
        super.onPostExecute(sparseArray);
        this.listener.onResult(sparseArray);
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
        onResult((SparseArray) result);
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        reportProgress((Integer[]) values);
    }

    public void reportProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        this.listener.onLoadProgress(progress[0].intValue());
    }
}
