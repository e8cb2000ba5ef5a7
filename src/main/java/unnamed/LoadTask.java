/*
 * Makes sure a search index table exists for both languages. For each language whose table is
 * missing in WordSearchDb, its words are read from WordDatabase and indexed. Progress steps of 25,
 * 50, 75 and 100 are published. On success the language pair goes to ContextCallback.onLoadError
 * with a null exception. On failure it gets null languages with the exception.
 */
package unnamed;

import android.util.Pair;

import java.util.List;

/**
 * Database load task.
 *
 * Prepares everything needed for search to work well.
 */
final class LoadTask extends BackgroundTask<Void, Integer, Pair<String, String>> {
    private final ContextCallback callback;
    private final String firstWord;
    private final String secondWord;

    public LoadTask(ContextCallback callback, String firstWord, String secondWord) {
        this.callback = callback;
        // The arguments are stored crosswise. TaskRunner passes (target, searched), so firstWord
        // ends up as the searched language and secondWord as the target, and the returned Pair
        // keeps that order.
        this.firstWord = secondWord;
        this.secondWord = firstWord;
    }

    public Pair<String, String> loadInBackground(Void... args) {
        WordSearchDb dbSearch = WordSearchDb.getInstance(callback.getContext());
        WordDatabase dbWordComponent = WordDatabase.getInstance(callback.getContext());
        // Both databases are acquired before any indexing and released once indexing ends.
        dbWordComponent.acquire();
        dbSearch.acquire();
        try {

        // A language that already has a table is skipped, so a repeated load only indexes what is
        // missing.
        if (!dbSearch.tableExists(firstWord)) {
            List<Word> words = dbWordComponent.getWordsByLanguage(firstWord);
            // Progress 25 marks that words were read, before the slower indexing step.
            publishProgress(25);
            dbSearch.indexWords(words, firstWord);
        }
        publishProgress(50);

        if (!dbSearch.tableExists(secondWord)) {
            List<Word> words = dbWordComponent.getWordsByLanguage(secondWord);
            publishProgress(75);
            dbSearch.indexWords(words, secondWord);
        }

        } finally {
            dbWordComponent.release();
            dbSearch.release();
        }
        // Progress 100 is published only after both databases have been released without an
        // exception.
        publishProgress(100);

        return new Pair<String, String>(firstWord, secondWord);
    }

    public void onLoadDone(Pair<String, String> result) {
        super.onPostExecute(result);
        // Success is signalled through the error callback with a null exception, and the callback
        // is not null-checked on this path.
        this.callback.onLoadError(result.first, result.second, null);
    }

    // BackgroundTask implementation.
    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
        if (this.callback != null) { this.callback.onLoadError(null, null, exception); }
        else { exception.printStackTrace(); }
    }

    @Override
    public void onPostExecute(Pair<String, String> result) { onLoadDone(result); }

    /**
     * Progress is passed only to the superclass. The callback gets no progress notification.
     */
    public void onProgressValues(Integer... values) { super.onProgressUpdate(values); }

    @Override
    public void onProgressUpdate(Integer... values) { onProgressValues(values); }

    @Override
    public Pair<String, String> doInBackground(Void... aParams) {
        return loadInBackground(aParams);
    }
}
