/*
 * Reads the language list from WordDatabase, holding the database only around the query. Progress
 * goes out as (done, total) pairs, 10/100 and then 100/100. Results, progress and failures go to a
 * WordsListener. A failure with no listener is printed instead.
 */
package unnamed;

import java.util.List;

/**
 * Task that loads the entry list from the word database.
 */
class FetchWordsTask extends BackgroundTask<Void, Integer, List> {
    private final WordsListener listener;

    public FetchWordsTask(WordsListener callback) {
        this.listener = callback;
    }

    public List loadWords(Void... voids) {
        WordDatabase repository = WordDatabase.getInstance(null);
        publishProgress(10, 100);
        // If getLanguages throws, release() still runs.
        repository.acquire();
        List entries;
        try {
            entries = repository.getLanguages();
        } finally {
            repository.release();
        }
        publishProgress(100, 100);

        return entries;
    }

    // BackgroundTask implementation.
    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
        if (this.listener != null) { this.listener.onWordsFailed(exception); }
        else { exception.printStackTrace(); }
    }

    @Override
    public void onPostExecute(List result) { onFetchDone(result); }

    public void onFetchDone(List result) {
        super.onPostExecute(result);
        // The listener is not null-checked here, unlike onFailure.
        this.listener.onWordsLoaded(result);
    }

    public void onProgressValues(Integer... values) {
        super.onProgressUpdate(values);
        // loadWords always publishes two values, so values[0] is progress and values[1] is the
        // total.
        this.listener.onWordsProgress(values[0], values[1]);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        onProgressValues(values);
    }

    @Override
    public List doInBackground(Void... aParams) {
        return loadWords(aParams);
    }
}
