/*
 * Caches game fragments by index for one game type at a time, holding each one only through a weak
 * reference so it can still be collected. Asking for a different type through get switches the
 * cache to that type and empties it.
 */
package unnamed;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

public class GameCache {
    private GameType gameType;
    private final SparseArray items;

    public GameCache() {
        gameType = GameType.GAMETYPE_INVALID;
        items = new SparseArray();
    }

    /**
     * Any type other than the current one counts zero, so counts from another type are never
     * reported.
     */
    public int count(GameType lt) {
        return gameType != lt ? 0 : items.size();
    }

    /**
     * A new or mismatched type switches and clears the cache and returns null; an absent or
     * collected entry also gives null.
     */
    public GameFragment get(GameType lt, int index) {
        GameFragment result = null;

        if (gameType == GameType.GAMETYPE_INVALID || gameType != lt)
        {
            //clear cache
            gameType = lt;
            items.clear();
        }
        else {
            //return existing cache
            if (items.get(index) != null)
                result = (GameFragment) ((WeakReference) items.get(index)).get();
        }

        return result;
    }

    public void clear()
    {
        items.clear();
        gameType = GameType.GAMETYPE_INVALID;
    }

    /**
     * Only get changes the stored type; put clears on a mismatch but keeps the stored type as it
     * was.
     */
    public void put(GameType lt, int index, GameFragment gameFragment)
    {
        if (gameType == GameType.GAMETYPE_INVALID || gameType != lt) {
            //clear cache
            items.clear();
        }

        // append replaces an existing entry at the same index, as put would.
        items.append(index, new WeakReference<>(gameFragment));
    }
}
