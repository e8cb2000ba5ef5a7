package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

/**
 * Remembers, for each carousel level, the word chosen under each parent and whether the central
 * card is checked, so the carousels come back as they were when their views are rebuilt.
 */
public class ProgressStore {
    private final SparseIntArray[] pendingWordIds = new SparseIntArray[SizeLevel.values().length];
    private final boolean[] centralChecked = new boolean[SizeLevel.values().length];
    private GameStartEvent lastGameStart;

    public ProgressStore(Context context) {
        for (int i = 0; i < pendingWordIds.length; i++) {
            pendingWordIds[i] = new SparseIntArray();
        }
    }

    /** The word stored for the level and parent, -1 when none. */
    public int getPendingWordId(SizeLevel level, int parentId) {
        return pendingWordIds[level.ordinal()].get(parentId, -1);
    }

    public void setPendingWordId(SizeLevel level, int parentId, int wordId) {
        pendingWordIds[level.ordinal()].put(parentId, wordId);
    }

    public boolean isCentralChecked(SizeLevel level) {
        return centralChecked[level.ordinal()];
    }

    public void setCentralChecked(SizeLevel level, boolean checked) {
        centralChecked[level.ordinal()] = checked;
    }

    /** True once a word was chosen at the level and its central card is checked. */
    public boolean hasSelection(SizeLevel level) {
        return pendingWordIds[level.ordinal()].size() > 0 && centralChecked[level.ordinal()];
    }

    /** Records the latest game start. */
    public void post(GameStartEvent event) {
        lastGameStart = event;
    }
}
