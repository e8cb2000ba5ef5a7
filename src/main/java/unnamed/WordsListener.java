package unnamed;

import java.util.List;

public interface WordsListener {
    /** Called when words have been successfully loaded.
     *
     * @param nodes - loaded nodes
     */
    void onWordsLoaded(List nodes);

    /**
     * Given as (progress, total): 10 of 100 before loading and 100 of 100 after.
     */
    void onWordsProgress(int progress, int total);

    void onWordsFailed(Exception exception);
}
