package unnamed;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class GameRecord {

    private final int id;
    // 3 (level bits) by typeCount (# of game types)
    private int[][] counts;

    /**
     * Assumes GAMETYPE_INVALID is ordinal 0, so every other type maps to index ordinal - 1.
     */
    private static final int typeCount = GameType.values().length - 1;

    public GameRecord(int id) {
        this.id = id;
        counts = new int[3][typeCount];
        for (int[] c : counts) {
            Arrays.fill(c, 0);
        }
    }

    public GameRecord(int id, GameRecord r) {
        this(id);
        if (r != null) { counts = r.copyCounts(); }
    }
    // NOTE: JSONArray indices are offset by one from the 'real' indices

    // [0] : Id
    // [1..] : (Packed score, each GameType ordinal)
    public GameRecord(JSONArray jArray) throws JSONException {
        // The id sits at JSON index 0 and each type's packed value at its own ordinal, so ordinal
        // 1 maps to counts column 0.
        this(jArray.getInt(0));
        for (GameType type : GameType.values()) {
            if (type != GameType.GAMETYPE_INVALID) { setCount(type.ordinal(), jArray.getInt(type.ordinal())); }
        }
    }
    // Stores the (capped) value into the 10-bit slot of the given level.
    static int computeScore(int score, int stacks, int level) {
        // Stack counts are capped at 1023, so they fit in one 10-bit slot.
        return AppUtils.insertBits(score, (AppUtils.mapModeToIndex(level) * 10), 1023, Math.min(stacks, 1023));
    }
    // Reads the 10-bit slot of the given level.
    static int scoreFor(int score, int level) {
        return AppUtils.extractBits(score, (AppUtils.mapModeToIndex(level) * 10), 1023);
    }
    private static int toIndex(int gameTypeId) {
        return gameTypeId - 1;
    }
    private static int typeIndex(GameType type) {
        return type.ordinal()-1;
    }

    private int[][] copyCounts() {
        int[][] newCounts = new int[3][typeCount];
        for (int i = 0; i < counts.length; ++i) {
            newCounts[i] = Arrays.copyOf(counts[i], typeCount);
        }
        return newCounts;
    }
    // The # of game types with a positive count, by level
    public int countPlayed(int level) {
        int count = 0;
        int index = AppUtils.mapModeToIndex(level);
        // For example, counts of 0, 3 and 1 across three types give 2.
        for (int i = 0; i < typeCount; ++i) { if (counts[index][i] > 0) { ++count; } }
        return count;
    }
    // The count for a level and game type, 0 if either index is negative
    public int getCount(int level, GameType type) {
        int row = AppUtils.mapModeToIndex(level);
        int col = typeIndex(type);
        int count = 0;
        // A typeIndex of -1 happens only for GAMETYPE_INVALID, so that type reads as 0.
        if (row >= 0 && col >= 0) count = counts[row][col];
        return count;
    }
    // The three level counts of a game type packed into one value, 10 bits per level.
    // See setCount() for the inverse operation
    public int packedTotal(GameType type) {
        int col = typeIndex(type);
        int value = 0;
        // Packing of levels, 10 bits each.
        for (int i = 0; i < 3; ++i) { value += counts[i][col] << (i*10); }
        return value;
    }
    // Save game results.
    public JSONArray toJson() throws JSONException {
        JSONArray jArray = new JSONArray();
        jArray.put(this.id);
        for (GameType type : GameType.values()) {
            if (type != GameType.GAMETYPE_INVALID) {
                jArray.put(type.ordinal(), packedTotal(type));
            }
        }
        return jArray;
    }
    public void setCount(int type_id, int value) {
        // Ordinal 0 passes this check, but toIndex then gives -1 and the write throws.
        if (type_id < 0 || type_id >= GameType.values().length) throw new IllegalArgumentException();
        for (int i=0; i < 3; ++i) {
            int digit = AppUtils.extractBits(value, (10 * i), 1023);
            // Each level is capped at 1000 even though a slot can hold up to 1023.
            counts[i][toIndex(type_id)] = Math.min(digit, 1000);
        }
    }
    /** Merge with other record */
    public boolean mergeFrom(GameRecord other) {
        boolean anyForGame = false;
        for (int i = 0; i < counts.length; ++i) {
            for (int j = 0; j < counts[i].length; ++j) {
                if (counts[i][j] < other.counts[i][j]) {
                    anyForGame = true;
                    counts[i][j] = other.counts[i][j];
                }
            }
        }
        return anyForGame;
    }
    public int getId() { return this.id; }
    public GameRecord copy() { return new GameRecord(this.id, this); }

    @Override
    public boolean equals(Object other) {
        // Equality compares only the counts; the id is ignored.
        return other != null
                && other.getClass().equals(getClass())
                && Arrays.deepEquals(counts, ((GameRecord) other).counts);
    }

    @Override
    public int hashCode() {
        int count = 3;
        int[] hashValues = new int[count];
        for (int i=0; i < count; ++i) {
            hashValues[i] = Arrays.hashCode(counts[i]);
        }
        return Arrays.hashCode(hashValues);
    }
}
