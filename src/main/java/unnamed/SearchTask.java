/*
 * Runs a word search in two phases. WordSearchDb returns the matching word ids, and WordDatabase
 * then loads those words. Each database is acquired only for its own phase. Progress is published
 * at 50 after the id search and at 100 at the end. The result list, possibly empty, or the failure
 * goes to the ListCallback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Search task.
 *
 * Looks up the matching word ids, then loads the words for them.
 */
final class SearchTask extends BackgroundTask<String, Integer, List> {
    private ListCallback listener;
    private String language;
    private String query;
    private boolean exactMatch;

    public SearchTask(ListCallback listener, String language, String query, boolean exactMatch) {
        this.listener = listener;
        this.language = language;
        this.query = query;
        this.exactMatch = exactMatch;
    }

    public List searchWords(String... args) {
        // execute must be given at least one string, which is passed to searchWordIds along with
        // the constructor's language and query.
        String query = args[0];

        WordSearchDb dbSearch = WordSearchDb.getInstance(null);
        WordDatabase dbWordComponent = WordDatabase.getInstance(null);
        dbSearch.acquire();

        List<Word> results = new ArrayList<Word>();
        List<Integer> wordIdSet = dbSearch.searchWordIds(query, this.language, this.query, exactMatch);
        dbSearch.release();
        publishProgress(50);

        // With no ids the empty list is returned, progress jumps from 50 to 100, and WordDatabase
        // is never touched.
        if (wordIdSet == null || wordIdSet.isEmpty()) {
            publishProgress(100);
        }
        else {
            dbWordComponent.acquire();
            try {
                // The HashSet drops duplicate ids, so ids [4, 4, 9] are requested as {4, 9}.
                results = dbWordComponent.getWordsByIds(new HashSet<Integer>(wordIdSet), true, false, true);
            } finally {
                dbWordComponent.release();
            }
            publishProgress(100);
        }

        return results;
    }

    // BackgroundTask implementation.
    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
        if (this.listener != null) { this.listener.onListResult(null, exception); }
        else { exception.printStackTrace(); }
    }

    @Override
    public void onPostExecute(List result) { onSearchDone(result); }

    public void onSearchDone(List result) {
        super.onPostExecute(result);
        // Unlike onFailure, this path has no null check, so the listener must be passed in.
        this.listener.onListResult(result, null);
    }

    /**
     * Progress only reaches the superclass. The listener is never told about it.
     */
    public void onProgressValues(Integer... values) { super.onProgressUpdate(values); }

    @Override
    public void onProgressUpdate(Integer... values) { onProgressValues(values); }

    @Override
    public List doInBackground(String... aParams) {
        return searchWords(aParams);
    }
}
