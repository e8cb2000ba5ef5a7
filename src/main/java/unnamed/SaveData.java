package unnamed;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Save data.
 * i.e. The state of the user's work in the app.
 * Data is lists of words and games that have a fixed-size record of completion.
 */
public class SaveData implements SaveDataStore {

    /**
     * Keyed by entry id; merge() and parseJson() both rely on that key to find matching records.
     */
    SparseArray words;           // Represents all the word records.
    List games;                  // Represents all the game records.
    SparseArray favorites;       // Represents the set of favorite workset node ids
    GameStats gameStats;         // Overall stats for each game type
    GameStats reviewStats;    // Overall stats for questions marked 'review'

    /** Construct empty record. */
    public SaveData() {
        // Every field is non-null after this call except gameStats and reviewStats, which stay
        // null until parsed, passed in or merged.
        this.clear();
    }

    /** Construct from partial data.
     * @param words     - List of *independent* word records (e.g. by id).
     * @param games     - List of game records to hold in this save data.
     * @param favorites - List of favorite workset node ids
     * @param gameStats - Overall game stats for each game type
     * @param reviewStats - Overall review stats for questions marked 'review'
     */
    public SaveData(SparseArray words, List games, SparseArray favorites, GameStats gameStats, GameStats reviewStats) {
        this.clear();
        // If either words or games is null, nothing is copied and the object stays as empty as
        // clear() left it.
        if (games != null && words != null) {
            this.words = words.clone();
            if (favorites == null) {
                this.favorites = new SparseArray();
            } else {
                this.favorites = favorites.clone();
            }
            this.games = new ArrayList(games.size());
            // Each record is copied, so later merges into this list don't change the caller's
            // records.
            for (GameRecord r : (List<GameRecord>)games) { this.games.add(r.copy()); }
            // The stats objects are shared, not copied, so merging into the copy also changes the
            // source's stats.
            this.gameStats = gameStats;
            this.reviewStats = reviewStats;
        }
    }
    private SparseArray getWords() { return words; }
    private List getGames() { return games; }
    private SparseArray getFavorites() { return favorites; }

    /** Construct from save data.
     * @param data binary data representing the contents of the save data.
     */
    public SaveData(byte[] data) {
        this.clear();
        if (data != null) { this.parseJson(new String(data)); }
    }

    /** Merge with other SaveData
     *
     * @return a new set of records containing the merged record.
     */
    public SaveData merge(SaveData other) {

        // Add or merge from incoming
        SaveData merge = this.copy();

        // Add or merge all non-null incoming games
        List myGames = merge.getGames();
        // Reads the incoming list directly; a null entry is skipped, so a partial list can still
        // merge.
        List otherGames = other.getGames();
        for (GameRecord g : (List<GameRecord>)otherGames) {
            if (g != null) {
                GameRecord myMatch = GameRecordUtils.findById(myGames, g.getId());
                if (myMatch == null) { myGames.add(g.copy()); }
                else { myMatch.mergeFrom(g); }
            }
        }

        // Add or merge all incoming words
        SparseArray myWords = merge.getWords();
        for (int i=0; i < other.getWords().size(); ++i) {
            StudyState w = (StudyState)other.getWords().valueAt(i);
            StudyState myMatch = (StudyState)myWords.get(w.getEntryId());
            // Words missing here are copied, so the merged data doesn't share records with the
            // incoming side.
            if (myMatch == null) { myWords.put(w.getEntryId(), w.copy()); }
            else {
                myMatch = myMatch.copy();
                myWords.put(w.getEntryId(), myMatch);
                myMatch.mergeFrom(w);
            }
        }

        // Add or merge all incoming favorites
        SparseArray myFavorites = merge.getFavorites();
        for (int i=0; i < other.favorites.size(); ++i) {
            FavoriteEntry node = (FavoriteEntry)other.favorites.valueAt(i);
            FavoriteEntry newNode = (FavoriteEntry)myFavorites.get(node.getNodeId());
            if (newNode == null) {
                // Unlike words and games, incoming favorite nodes are stored as the same object,
                // not a copy.
                myFavorites.put(node.getNodeId(), node);
            }
            else {
                newNode.updateEnabled(node);
            }
        }

        // A null local stats object takes the incoming one as-is, shared rather than merged.
        if (merge.gameStats == null) { merge.gameStats = other.gameStats; }
        else { merge.gameStats.merge(other.gameStats); }

        if (merge.reviewStats == null) { merge.reviewStats = other.reviewStats; }
        else { merge.reviewStats.merge(other.reviewStats); }

        // Return merged data
        return merge;
    }

    @Override
    public void onResult(Boolean result) { /* Don't care */ }

    @Override
    public void onError(Exception e) { /* Don't care */ }

    /** Parse from a JSON string, clearing any existing data */
    public void parseJson(String data) {
        this.clear();
        // An empty or whitespace-only string leaves the data cleared, with no error.
        if (data != null && !data.trim().equals("")) {
            try {
                JSONObject jData = new JSONObject(data);
                String version = jData.getString("version");
                // Only versions 1.0 and 2.0 are accepted; any other version throws instead of
                // being logged.
                boolean ok = ((version.equals("2.0")) || (version.equals("1.0")));
                if (!ok) { throw new RuntimeException("Unexpected save format " + version); }
                JSONArray jGames = jData.getJSONArray("games");
                for (int i=0; i < jGames.length(); ++i) {
                    JSONArray array = jGames.getJSONArray(i);
                    GameRecord r = new GameRecord(array);
                    games.add(r);
                }
                JSONArray jWords = jData.getJSONArray("words");
                for (int i=0; i < jWords.length(); ++i) {
                    JSONArray array = jWords.getJSONArray(i);
                    StudyState w = new StudyState(array);
                    words.put(w.getEntryId(), w);
                }
                // Version 1.0 data has no favorites or stats, so those stay empty or null.
                if (!version.equals("1.0")) {
                    JSONArray jFavorites = jData.getJSONArray("favorites");
                    for (int i = 0; i < jFavorites.length(); ++i) {
                        JSONArray array = jFavorites.getJSONArray(i);
                        FavoriteEntry node = new FavoriteEntry(array);
                        favorites.put(node.getNodeId(), node);
                    }
                    JSONArray jGameStats = jData.getJSONArray("game_stats");
                    gameStats = new GameStats(GameStatsType.GST_DEFAULT, jGameStats);
                    JSONArray jReviewStats = jData.getJSONArray("review_stats");
                    reviewStats = new GameStats(GameStatsType.GST_REVIEW, jReviewStats);

                }
            }
                catch (JSONException e) {
                e.printStackTrace();
                Log.e("SG", "Save data has a syntax error: " + data, e);
                // A syntax error drops everything parsed so far instead of keeping a partial load.
                clear();
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
                // Unlike a syntax error, a bad number is thrown to the caller.
                throw new RuntimeException("Save data has an invalid number in it: " + data, e);
            }
        }
    }

    /**
     * Uses the platform default charset, which must match the one the byte[] constructor uses when
     * reading.
     */
    public byte[] toBytes() { return this.toString().getBytes(); }

    @Override
    public void onSaveProgress(int percentComplete) { /* Don't care */ }

    /** Copy SaveData */
    public SaveData copy() { return new SaveData(words, games, favorites, gameStats, reviewStats); }

    /** Clear the save */
    public void clear() {
        // Clear old data, then allocate new data
        if (this.words != null) { this.words.clear(); }
        if (this.games != null) { this.games.clear(); }
        if (this.favorites != null) { this.favorites.clear(); }
        this.words = new SparseArray();
        this.games = new ArrayList();
        this.favorites = new SparseArray();
        this.gameStats = null;
        this.reviewStats = null;
    }
    public Object clone() { return copy(); }

    /** Progress value of the save: the total count of games played over all records, levels
     * and game types. Conflicting cloud saves keep the one with the higher value. */
    public long getProgressValue() {
        long total = 0;
        for (GameRecord record : (List<GameRecord>)games) {
            for (int level = 1; level <= 3; ++level) {
                for (GameType type : GameType.values()) { total += record.getCount(level, type); }
            }
        }
        return total;
    }

    // Combined count of word records and game records
    public int size2() { return words.size() + games.size(); }

    public void syncToStore() {
        List list = new ArrayList();
        list.addAll(AppGlobal.getInstance().getLessonManager().getListFor(this.words));
        list.addAll(AppGlobal.getInstance().getContentManager().mergeProgress(this.games));
        // This map is built but never passed on.
        SparseArray lookup = new SparseArray(list.size());
        SaveSync.saveList(this, list, true);
        AppGlobal.getInstance().getLessonManager().getListForArray(this.favorites);
        AppGlobal.getInstance().getTrackingManager().getDefaultStats().merge(this.gameStats);
        AppGlobal.getInstance().getTrackingManager().getReviewStats().merge(this.reviewStats);
    }

    @Override
    public String toString() {
        try {
            JSONArray jGames = new JSONArray();
            for (GameRecord record : (List<GameRecord>)games) { jGames.put(record.toJson()); }
            JSONArray jWords = new JSONArray();
            for (int i=0; i < words.size(); ++i) { jWords.put(((StudyState)words.valueAt(i)).toJson()); }
            JSONArray jFavorites = new JSONArray();
            for (int i=0; i < favorites.size(); ++i) { jFavorites.put(((FavoriteEntry)favorites.valueAt(i)).toJson()); }
            JSONArray jGameStats = new JSONArray();
            if (gameStats != null) { jGameStats = gameStats.toJsonArray(); }
            JSONArray jReviewStats = new JSONArray();
            if (reviewStats != null) { jReviewStats = reviewStats.toJsonArray(); }

            JSONObject jData = new JSONObject();
            // Always writes version 2.0, so a 1.0 load is saved back as 2.0 with empty favorites
            // and stats.
            jData.put("version", "2.0");
            jData.put("games" , jGames);
            jData.put("words", jWords);
            jData.put("favorites", jFavorites);
            jData.put("game_stats", jGameStats);
            jData.put("review_stats", jReviewStats);
            return jData.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Error converting save data to JSON.", e);
        }
    }
}
