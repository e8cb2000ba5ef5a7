/*
 * Stores per-word study stats, game scores and favorites in a SQLite database reached through
 * DatabaseManager, behind one shared instance from getInstance. The first getInstance call needs a
 * Context and opens the database; open and close then count users, so the helper is closed only
 * when that count falls to zero. Every query and some writes build their SQL by pasting arguments
 * into '?' slots with bindArgs. Reads turn cursors into a SparseArray of StudyState, lists of ids
 * or GameRecord groups. saveWordStats writes dirty states in one transaction, sending word ids to
 * GameStats through upsertGameStat and the rest to WordStats.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StatsRepository {
    /**
     * Set by getInstance before the database is opened, so every later call skips initialization
     * and ignores its Context.
     */
    private volatile boolean initialized;
    private DatabaseManager database;
    /**
     * Number of open() calls not yet matched by close(); changed only inside the synchronized open
     * and close.
     */
    private volatile int openCount;
    
    /**
     * Package-private, so the holder's single instance is the one getInstance hands out.
     */
    StatsRepository() {
        this.initialized = false;
    }
    
    /**
     * Arguments are pasted into the SQL text by bindArgs, so rawQuery gets no selection args; an
     * SQLException passes straight to the caller.
     */
    private Cursor query(final String s, final String[] array) {
        final String bindArgs = bindArgs(s, array);
        try {
            return this.database.getDatabase().rawQuery(bindArgs, null);
        }
        catch (SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Returns null for a null cursor and an empty array for no rows. Otherwise it maps column 0
     * (WordID) to a StudyState built from WordID, column 2 (ParentID) and column 1 (Stat), in that
     * order; a repeated WordID keeps the last row.
     */
    private static SparseArray parseStats(final Cursor cursor) {
        SparseArray<StudyState> sparseArray;
        if (cursor == null) {
            sparseArray = null;
        }
        else if (cursor.getCount() == 0) {
            sparseArray = new SparseArray<StudyState>();
        }
        else {
            sparseArray = new SparseArray<StudyState>(cursor.getCount());
            cursor.moveToFirst();
            do {
                final int wordId = cursor.getInt(0);
                final int stat = cursor.getInt(1);
                final int parentId = cursor.getInt(2);
                final StudyState element = new StudyState(wordId, parentId, stat);
                // Marked clean because it matches the stored row, so saveWordStats won't write it
                // back until it changes.
                element.setClean(true);
                sparseArray.put(wordId, element);
            } while (cursor.moveToNext());
        }
        return sparseArray;
    }
    
    /**
     * Synchronized, so two first callers can't both open the database; a null Context is rejected
     * only before that first open.
     */
    public static synchronized StatsRepository getInstance(final Context context) {
        if (!StatsRepositoryHolder.instance.initialized) {
            if (context == null) {
                throw new IllegalStateException("Database initialization attempt with null context");
            }
            StatsRepositoryHolder.instance.initialized = true;
            StatsRepositoryHolder.instance.initDatabase(context);
        }
        return StatsRepositoryHolder.instance;
    }
    
    /**
     * Looks for the GameStats row keyed by entry id as GameID and source id as SCatID. If found,
     * its Score becomes the level bits; otherwise a new row is inserted. The cursor is closed
     * before the write, which runs in its own transaction, nested in the caller's when reached
     * from saveWordStats. Returns the SQL that was executed.
     */
    private String upsertGameStat(final StudyState state) {
        final Cursor query = this.query("SELECT GameStatID FROM GameStats WHERE GameID = ? AND SCatID = ? ", new String[] { Integer.toString(state.getEntryId()), Integer.toString(state.getSourceId()) });
        String bindArgs;
        if (query != null && query.moveToFirst()) {
            final int gameStatId = query.getInt(0);
            bindArgs = bindArgs("UPDATE GameStats SET Score = ? WHERE GameStatID = ? ", new String[] { Integer.toString(state.getLevelBits()), Integer.toString(gameStatId) });
        }
        else {
            bindArgs = bindArgs("INSERT INTO    GameStats(GameID, SCatID, Score) VALUES (?, ?, ?) ", new String[] { Integer.toString(state.getEntryId()), Integer.toString(state.getSourceId()), Integer.toString(state.getLevelBits()) });
        }
        if (query != null) {
            query.close();
        }
        this.database.getDatabase().beginTransaction();
        try {
            this.database.getDatabase().execSQL(bindArgs);
            state.setClean(true);
            this.database.getDatabase().setTransactionSuccessful();
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            this.database.getDatabase().endTransaction();
        }
        return bindArgs;
    }
    
    // Replaces each '?' in turn with the next argument.
    private static String bindArgs(final String s, final String[] array) {
        // For example, "A = ? AND B = ?" with {"3", "7"} gives "A = 3 AND B = 7". Values go in
        // unquoted, surplus '?' stay in the text, surplus arguments are ignored, and a null array
        // returns the SQL unchanged.
        final StringBuilder sb = new StringBuilder(s);
        int i = 0;
        while (array != null && i < array.length) {
            final int index = sb.indexOf("?");
            if (index < 0) {
                break;
            }
            sb.replace(index, index + 1, array[i]);
            ++i;
        }
        return sb.toString();
    }
    
    private void initDatabase(final Context context) {
        // The application Context is passed on, so the manager holds no shorter-lived Context.
        final Context applicationContext = context.getApplicationContext();
        // Starts the user count at zero; callers raise it through open().
        this.openCount = 0;
        try {
            this.database = new DatabaseManager(applicationContext, DatabaseType.DB_STATS, "StatsData.db", 3);
            // prepare() runs before getInstance returns, so later queries can call getDatabase()
            // right away.
            this.database.prepare();
        }
        catch (SQLException ex) {
            throw ex;
        }
    }
    
    public SparseArray loadWordStats(final int i) {
        // Selects rows whose ParentID equals the given id; parseStats reads every row before the
        // finally closes the cursor.
        final Cursor query = this.query("SELECT WordID, Stat, ParentID FROM WordStats WHERE ParentID = ?", new String[] { Integer.toString(i) });
        try {
            return parseStats(query);
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * A selected word gets a FavoriteStats row with its parentId stored as Difficulty; an
     * unselected word has its row deleted.
     */
    public void updateFavorite(final Word word) {
        String bindArgs;
        if (word.isSelected()) {
            bindArgs = bindArgs("INSERT INTO    FavoriteStats(WordID, Difficulty) VALUES(?, ?)", new String[] { Integer.toString(word.id), Integer.toString(word.parentId) });
        }
        else {
            bindArgs = bindArgs("DELETE FROM FavoriteStats WHERE WordID = ?", new String[] { Integer.toString(word.id) });
        }
        // If execSQL throws an SQLException it is caught and dropped, so the transaction ends
        // without success and the change is rolled back with nothing reported to the caller.
        this.database.getDatabase().beginTransaction();
        try {
            this.database.getDatabase().execSQL(bindArgs);
            this.database.getDatabase().setTransactionSuccessful();
        }
        catch (SQLException ex) {}
        finally {
            this.database.getDatabase().endTransaction();
        }
    }
    
    public void markFavorites(final List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Joins the ids with commas, e.g. ids 4, 9 and 12 become "4,9,12", which bindArgs pastes
        // raw into IN(?) as IN(4,9,12).
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); ++i) {
            sb.append(((Word) list.get(i)).id);
            if (i != list.size() - 1) {
                sb.append(',');
            }
        }
        final Cursor query = this.query("SELECT WordID FROM FavoriteStats WHERE WordID IN(?)", new String[] { sb.toString() });
        final Set<Integer> set = new HashSet<Integer>();
        try {
            // No matching rows leaves the set empty, so every word is deselected below.
            if (query != null && query.moveToFirst()) {
                do {
                    set.add(query.getInt(0));
                } while (query.moveToNext());
            }
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
        // Every word in the list is overwritten: selected only when its id came back from
        // FavoriteStats.
        for (final Word word : (List<Word>) list) {
            word.setSelected(set.contains(word.id));
        }
    }
    
    /**
     * Writes only dirty states with nonzero level bits and non-negative ids, all in one
     * transaction. States whose entry id is a word id go to GameStats through upsertGameStat, and
     * stay dirty when includeGameStats is false; the others are written into WordStats by the
     * compiled statement.
     */
    public void saveWordStats(final List states, final boolean includeGameStats) {
        // Compiled once and rebound for each row; INSERT OR REPLACE overwrites an existing row
        // with the same key.
        final SQLiteStatement compileStatement = this.database.getDatabase().compileStatement("INSERT OR REPLACE INTO    WordStats(WordID, ParentID, Stat) VALUES (?, ?, ?) ");
        this.database.getDatabase().beginTransaction();
        try {
            for (int i = 0; i < states.size(); ++i) {
                if (((StudyState)states.get(i)).isDirty() && ((StudyState)states.get(i)).getLevelBits() != 0) {
                    final StudyState state = (StudyState)states.get(i);
                    if (state.getEntryId() < 0 || state.getSourceId() < 0) {
                        continue;
                    }
                    if (WordQueries.isWordId(state.getEntryId())) {
                        if (includeGameStats) {
                            this.upsertGameStat(state);
                        }
                    }
                    else {
                        // Bindings are cleared so no value from the previous row carries over.
                        compileStatement.clearBindings();
                        compileStatement.bindString(1, Integer.toString(state.getEntryId()));
                        compileStatement.bindString(2, Integer.toString(state.getSourceId()));
                        compileStatement.bindString(3, Integer.toString(state.getLevelBits()));
                        compileStatement.execute();
                        state.setClean(true);
                    }
                }
            }
            // Reached only if no row threw; a rethrown SQLException skips it, so endTransaction
            // rolls back the whole batch.
            this.database.getDatabase().setTransactionSuccessful();
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            // The statement is closed before the transaction ends, on success and failure alike.
            compileStatement.close();
            this.database.getDatabase().endTransaction();
        }
    }
    
    // Counts users; the helper is closed once the last one calls close().
    public synchronized boolean open() {
        // Each call must be matched by close(); the return value only reports whether
        // getDatabase() gives a database.
        ++this.openCount;
        return this.database.getDatabase() != null;
    }
    
    public List loadFavoriteIds(final int i) {
        final List<Integer> list = new ArrayList<Integer>();
        // Difficulty holds the word's parentId as stored by updateFavorite, so this returns
        // favorites whose parentId is at most the given value; no rows gives an empty list.
        final Cursor query = this.query("SELECT WordID FROM FavoriteStats WHERE Difficulty <= ?", new String[] { Integer.toString(i) });
        try {
            if (query == null || query.getCount() <= 0) {
                return list;
            }
            query.moveToFirst();
            do {
                list.add(query.getInt(0));
            } while (query.moveToNext());
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
        return list;
    }
    
    public synchronized void close() {
        --this.openCount;
        // At zero or below the helper is closed and the count clamped to zero, so an unmatched
        // close() can't leave it negative for the next open().
        if (this.openCount <= 0) {
            this.database.closeHelper();
            this.openCount = 0;
        }
    }
    
    public SparseArray loadAllWordStats() {
        // An empty argument array leaves the SQL as it is.
        final Cursor query = this.query("SELECT WordID, Stat, ParentID FROM WordStats ", new String[0]);
        try {
            return parseStats(query);
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }
    
    /**
     * Groups GameStats rows into one GameRecord per SCatID. For (SCatID, GameID, Score) rows
     * (1,10,5), (1,11,3), (2,10,7) it returns two records: category 1 with game 10 → 5 and game 11
     * → 3, and category 2 with game 10 → 7.
     */
    public List loadGameStats() {
        GameRecord gameRecord = null;
        final ArrayList<GameRecord> list = new ArrayList<GameRecord>();
        final Cursor query = this.query("SELECT SCatID, GameID, Score FROM GameStats ORDER BY SCatID ASC ", null);
        try {
            if (query == null || query.getCount() <= 0) {
                return list;
            }
            query.moveToFirst();
            // -1 marks that no category has been seen yet; if the first rows had SCatID -1, no
            // record would exist and the null check below skips them.
            int lastCategoryId = -1;
            do {
                final int categoryId = query.getInt(0);
                final int gameId = query.getInt(1);
                final int score = query.getInt(2);
                // Rows are sorted by category, so a new category starts a new record.
                if (categoryId != lastCategoryId) {
                    gameRecord = new GameRecord(categoryId);
                    list.add(gameRecord);
                    lastCategoryId = categoryId;
                }
                if (gameRecord != null) {
                    gameRecord.setCount(gameId, score);
                }
            } while (query.moveToNext());
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
        return list;
    }
    
    public int countFavorites() {
        int count = 0;
        // count() yields one row; the emptiness check still returns 0 when the cursor has none.
        final Cursor query = this.query("SELECT count(WordID) FROM FavoriteStats ", new String[0]);
        try {
            if (query == null || query.getCount() <= 0) {
                return count;
            }
            query.moveToFirst();
            count = query.getInt(0);
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
        return count;
    }
}
