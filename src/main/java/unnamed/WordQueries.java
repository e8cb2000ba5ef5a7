package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for word lists and word queries.
 */
public class WordQueries {

    public static Word findWordById(List nodes, int nodeId) {
        if (nodes != null) {
            for (Object n : nodes) {
                if (n != null && ((Word)n).id == nodeId) { return (Word)n; }
            }
        }
        return null;
    }
    /**
     * When isPlus is set, each id is followed by its partner id + 17576, matching the keys IdMap
     * uses for the second button.
     */
    public static List toIds(List words, boolean isPlus) {
        List ids = new ArrayList(words.size());
        for (Word w : (List<Word>)words) {
            ids.add(w.id);
            if (isPlus) {
                ids.add(w.id + 17576);
            }
        }
        return ids;
    }

    /** Queries workset nodes below the given root.
     *
     * @param callback - receiver of results
     * @param rootId   - root id of returned workset nodes
     */
    public static void queryNodesFromRoot(QueryCallback callback, int rootId) {
        // A limit of -1 means the default, which is also used for category queries.
        int defaultLimit = -1;
        boolean isIdOnly = false;
        // Task arguments are ordered (id, flag as 1 or 0, limit).
        new WordQueryTask(callback, QueryType.QUERY_NODES_FROM_ROOT).execute(
                rootId, ((isIdOnly) ? 1 : 0), defaultLimit);
    }

     /** Queries workset nodes associated with parent.
     *
     * @param callback - receiver of results
     * @param parentId - id of parent
     * @param isIdOnly - returns id-only results if true
     * @param limit    - max. number of responses.
     */
    public static void queryWordsWithParent(QueryCallback callback, int parentId, boolean isIdOnly, int limit) {
        new WordQueryTask(callback, QueryType.QUERY_WORDS_WITH_PARENT).execute(
                parentId, ((isIdOnly) ? 1 : 0), limit);
    }

    // Ids at or above 16900 are treated as category ids
    public static boolean isCategoryId(int id) {
        // The threshold 16900 sits below the 17576 pair offset, so offset ids also count as
        // categories.
        return (id >= 16900);
    }
    public static List filterByCategory(List words, int categoryId) {
        // A null input gives null, not an empty list.
        List output = null;
        if (words != null) {
            output = new ArrayList();
            for (Word w : (List<Word>)words) {
                if (w.category == categoryId) {
                    output.add(w);
                }
            }
        }
        return output;
    }

     /** Queries words in the given category.
     *
     * @param callback - receiver of results
     * @param categoryId - category id of child words
     */
    public static void queryWordsInCategory(QueryCallback callback, int categoryId) {
        int defaultLimit = -1;
        boolean isWordsOnly = true;
        new WordQueryTask(callback, QueryType.QUERY_WORDS_IN_CATEGORY).execute(
                categoryId, ((isWordsOnly) ? 1 : 0), defaultLimit);
    }

    /**
     * Word ids here mean game-type ordinals, matching the entries built by
     * GameRecordUtils.buildWordEntries.
     */
    public static boolean isWordId(int id) { return id < GameType.values().length; }

}
