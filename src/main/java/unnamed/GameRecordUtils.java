/*
 * Helpers over lists of GameRecord: a lookup by id, a conversion of one record into per-game-type
 * StudyState entries, and a starter for the background records fetch.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class GameRecordUtils {

    /**
     * Scans linearly and returns the first record with the id. Returns null for a null list or no
     * match. Every element must be a GameRecord.
     */
    public static GameRecord findById(List records, int recordId) {
        if (records != null) {
            for (Object r : records) {
                if (((GameRecord)r).getId() == recordId) { return (GameRecord)r; }
            }
        }
        return null;
    }
    // Builds one word entry per game type from a game record, skipping empty ones
    public static List buildWordEntries(GameRecord record) {
        List entries = new ArrayList();
        for (GameType type : GameType.values()) {
            if (type != GameType.GAMETYPE_INVALID) {
                StudyState e = new StudyState(type.ordinal(), record.getId());
                // Levels run 1 to 3, and each level's count for this game type is written into the
                // entry's bits for that level.
                for (int j = 1; j <= 3; ++j) {
                    e.setBits(record.getCount(j, type), j);
                }
                if (e.getLevelBits() != 0) {
                    entries.add(e);
                }
            }
        }
        return entries;
    }
    public static void startFetch(RecordsListener listener) {
        // Results arrive asynchronously through the listener's callbacks.
        new FetchRecordsTask(listener).execute(new Void[0]);
    }
}
