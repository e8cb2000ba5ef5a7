/*
 * Loads the game stats list from StatsRepository as a background task and reports to a
 * RecordsListener. Progress is published as (done, total) pairs, 10/100 and then 100/100.
 * doInBackground hands off to loadRecords. The onPostExecute and onProgressUpdate overrides hand
 * off to onFetchDone and onProgressValues, which run the superclass hook before notifying the
 * listener.
 */
package unnamed;

import java.util.List;

final class FetchRecordsTask extends BackgroundTask<Void, Integer, List> {
    private final RecordsListener listener;

    public FetchRecordsTask(RecordsListener callback) {
        this.listener = callback;
    }

    public List loadRecords(Void... args) {
        StatsRepository repository = StatsRepository.getInstance(null);
        publishProgress(10, 100);
        // The repository is closed whether or not loading succeeds.
        repository.open();
        List records;
        try {
            records = repository.loadGameStats();
        } finally {
            repository.close();
        }
        publishProgress(100, 100);

        return records;
    }

    // BackgroundTask implementation.
    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
        if (this.listener != null) {
            this.listener.onRecordsFailed(exception);
        }
    }

    @Override
    public void onPostExecute(List result) {
        onFetchDone(result);
    }

    public void onFetchDone(List result) {
        super.onPostExecute(result);
        // Unlike onFailure, this path does not check the listener for null, so one must be
        // supplied.
        listener.onRecordsLoaded(result);
    }

    public void onProgressValues(Integer... values) {
        super.onProgressUpdate(values);
        // Both publishProgress calls in loadRecords pass two values, so indices 0 and 1 are always
        // present.
        this.listener.onRecordProgress(values[0], values[1]);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        onProgressValues(values);
    }

    @Override
    public List doInBackground(Void... aParams) {
        return loadRecords(aParams);
    }
}
