/*
 * Runs one of three word queries against the word database on a background thread and relays
 * progress, the resulting list or a failure to a QueryCallback. doInBackground converts the raw
 * Object[] to Integer[] for queryWords, which holds the database between acquire and release. The
 * framework's progress and completion hooks pass through reportProgress and deliverResult to the
 * callback.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class WordQueryTask extends BackgroundTask {
    private final QueryCallback callback;
    final QueryType queryType;

    public WordQueryTask(QueryCallback queryCallback, QueryType queryType) {
        this.callback = queryCallback;
        this.queryType = queryType;
    }

    /**
     * Expects at least three values: a node id, a flag where nonzero means true, and a word id
     * used only by QUERY_WORDS_WITH_PARENT. Progress goes 10, then 30 for category queries only,
     * then 100; a query type matching no branch returns null.
     */
    public List queryWords(Integer... params) {
        List words = null;
        int nodeId = params[0].intValue();
        boolean flag = params[1].intValue() != 0;
        int wordId = params[2].intValue();
        boolean unfiltered = !AppGlobal.getInstance().getSoundManager().isPrevDiff();
        WordDatabase wordStore = WordDatabase.getInstance((Context) null);
        wordStore.acquire();
        try {
        publishProgress(new Integer[]{10});
        if (this.queryType == QueryType.QUERY_WORDS_WITH_PARENT) {
            List parentWords = wordStore.getWords(nodeId, flag, unfiltered);
            // When the requested word is not among the node's words, it is looked up by id and
            // appended, so the result also carries that word.
            if (WordQueries.findWordById((List<Word>) parentWords, wordId) == null) {
                Set wordIds = new HashSet();
                wordIds.add(Integer.valueOf(wordId));
                parentWords.addAll(wordStore.getWordsByIds(wordIds, flag, false, true));
            }
            words = parentWords;
        } else if (this.queryType == QueryType.QUERY_NODES_FROM_ROOT) {
            words = wordStore.getWordsForParent(nodeId);
        } else if (this.queryType == QueryType.QUERY_WORDS_IN_CATEGORY) {
            words = new ArrayList();
            List<Integer> childMediaIds = wordStore.getChildMediaIds(nodeId);
            publishProgress(new Integer[]{30});
            // Concatenates each child's words in the order of childMediaIds, with no
            // deduplication.
            for (int i = 0; i < childMediaIds.size(); i++) {
                words.addAll(wordStore.getWords(childMediaIds.get(i).intValue(), flag, unfiltered));
            }
        }
        } finally {
            // Runs even when a query throws, so each acquire is matched by one release.
            wordStore.release();
        }
        publishProgress(new Integer[]{100});
        return words;
    }

    @Override
    public void onFailure(Exception exc) {
        super.onFailure(exc);
        if (this.callback != null) {
            this.callback.onError(exc);
        } else {
            exc.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        deliverResult((List) result);
    }

    public void deliverResult(List list) {
        super.onPostExecute(list);
        this.callback.onQueryDone(list);
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        reportProgress((Integer[]) values);
    }

    @Override
    public Object doInBackground(Object[] params) {
        // execute(...) on the raw type hands in an Object[] of Integers.
        return queryWords(java.util.Arrays.copyOf(params, params.length, Integer[].class));
    }

    public void reportProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        this.callback.onQueryProgress(progress[0].intValue());
    }
}
