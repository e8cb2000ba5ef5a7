/*
 * Runs the search for typed text. performFiltering, which runs on Filter's worker thread, looks up
 * matching ids in the search database, loads those words from the word database, marks favorites,
 * keeps only entries that are both a category and playable, and sorts them with
 * RelevanceComparator. publishResults, which runs on the UI thread, hands the list and the query
 * to SearchAdapter.setResults, or invalidates the adapter when nothing matched.
 */
package unnamed;

import android.content.Context;
import android.widget.Filter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class SearchFilter extends Filter {

    /**
     * Held weakly; results that arrive after the adapter is gone are dropped.
     */
    private final WeakReference adapterRef;

    public SearchFilter(SearchAdapter adapter) {
        adapterRef = new WeakReference(adapter);
    }

    /**
     * Returns an empty list when the search database finds no ids. The ids found go into a
     * HashSet, so each is loaded once, and the loaded words are marked as favorites before they
     * are returned.
     */
    private static List searchEntries(String text) {
        long startTime =
            System.currentTimeMillis();
        WordSearchDb searchDb =
            WordSearchDb.getInstance((Context) null);
        searchDb.acquire();
        List matches = new ArrayList();
        List<Integer> wordIds =
            searchDb
                .searchWordIds(text,
                    AppGlobal.getInstance()
                    .getSoundManager()
                        .getLangCode(),
                    "en",
                    AppGlobal.getInstance()
                        .getSoundManager()
                        .isPhonemeShown());
        searchDb.release();
        if (wordIds != null
            && !wordIds.isEmpty()) {
            long searchDbDuration =
                System.currentTimeMillis()
                    - startTime;
            startTime = System.currentTimeMillis();
            WordDatabase wordDb =
                WordDatabase.getInstance((Context) null);
            wordDb.acquire();
            // The word database and the stats repository are released in finally blocks, so a
            // failed query does not leave them held.
            try {
                matches = wordDb.getWordsByIds(
                    new HashSet(
                        wordIds), true, false,
                    true);
            } finally {
                wordDb.release();
            }
            long wordDbDuration =
                System.currentTimeMillis()
                    - startTime;
            startTime = System.currentTimeMillis();
            StatsRepository statsRepo =
                StatsRepository.getInstance((Context) null);
            statsRepo.open();
            try {
                statsRepo.markFavorites(matches);
            } finally {
                statsRepo.close();
            }
            long statsDuration =
                System.currentTimeMillis()
                    - startTime;
            startTime = System.currentTimeMillis();
        }
        return matches;
    }

    private static void removeInactive(
                    List entries) {
        // Keeps only entries that are both a category and playable. i is stepped back after each
        // removal, so the element shifted into slot i is checked too.
        for (int i = 0; i < entries.size(); i++) {
            if (!((Word) entries.get(i)).isCategory
                || !((Word) entries.get(i))
                    .isPlayable) {
                entries.remove(i);
                i--;
            }
        }
    }

    private static void sortByRelevance(
        List entries, String text) {
        Collections.sort(entries,
            new RelevanceComparator(text));
    }

    @Override
    protected android.widget.Filter.FilterResults
        performFiltering(CharSequence charsequence) {
        FilterResults results = null;
        // A null or empty query returns null results, which publishResults treats as having no
        // matches.
        if (charsequence != null && !charsequence
                .toString().isEmpty()) {
            android.widget.Filter
                .FilterResults allMatches =
                new android.widget.Filter
                    .FilterResults();
            List matchingEntries =
                searchEntries(
                    charsequence.toString());
            if (matchingEntries != null) {
                removeInactive(matchingEntries);
                sortByRelevance(matchingEntries,
                    charsequence.toString());
                allMatches.count =
                    matchingEntries.size();
                allMatches.values =
                    matchingEntries;
                results = allMatches;
            }
        }
        return results;
    }

    @Override
    protected void publishResults(
        CharSequence charsequence,
        FilterResults filterresults) {
        if (adapterRef.get() != null) {
            // With no results or a zero count, setResults is not called, so the previous rows stay
            // in the adapter.
            if (filterresults == null
                || filterresults.count <= 0) {
                ((SearchAdapter) adapterRef.get())
                    .notifyDataSetInvalidated();
            } else {
                ((SearchAdapter) adapterRef.get())
                    .setResults(
                        (List) filterresults.values,
                        charsequence.toString());
            }
        }
    }
}
