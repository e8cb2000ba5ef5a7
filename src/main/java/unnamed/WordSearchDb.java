/*
 * Keeps a full-text search index of words for each language in a SQLite file and looks up word ids
 * in it. One shared instance is opened by the first getInstance call, and callers bracket their
 * use with acquire and release, which count users and close the helper once the count falls to
 * zero. indexWords builds an FTS3 table named search_data_ plus the language code, and
 * searchWordIds prefix-matches normalized text in two such tables through queryIds.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WordSearchDb {
    private DatabaseManager database;
    private volatile int openCount;
    private volatile boolean initialized = false;

    WordSearchDb() {
        this.initialized = false;
    }

    private Cursor runQuery(String sql, String[] args) {
        return this.database.getDatabase().rawQuery(sql, args);
    }

    /**
     * The first call must pass a Context or it throws IllegalStateException; later calls may pass
     * null and get the same DbHolder instance.
     */
    public static synchronized WordSearchDb getInstance(Context context) {
        WordSearchDb searchDb;
        synchronized (WordSearchDb.class) {
            if (!DbHolder.instance.initialized) {
                if (context == null) {
                    throw new IllegalStateException("Database initialization attempt with null context");
                }
                DbHolder.instance.initialized = true;
                DbHolder.instance.openDatabase(context);
            }
            searchDb = DbHolder.instance;
        }
        return searchDb;
    }

    /**
     * Returns the first column of each matching row as an Integer, in cursor order; an empty
     * result or an SQLException yields an empty list, and any other error closes the cursor and
     * propagates.
     */
    private List queryIds(String sql, String value, String tableName) {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // The table name is quoted as an identifier and the match pattern is bound as a parameter
            cursor = runQuery(bindArgs(sql, new String[]{quoteIdentifier(tableName)}), new String[]{value + "*"});
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    arrayList.add(Integer.valueOf(cursor.getInt(0)));
                } while (cursor.moveToNext());
                if (cursor != null) {
                    cursor.close();
                }
                return arrayList;
            }
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside, so a"b becomes "a""b" and is
     * read as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    // Replaces each '?' in order with the matching argument text
    private static String bindArgs(String sql, String[] args) {
        StringBuilder sb = new StringBuilder(sql);
        for (int i = 0; args != null && i < args.length; i++) {
            int indexOf = sb.indexOf("?");
            if (indexOf < 0) {
                break;
            }
            sb.replace(indexOf, indexOf + 1, args[i]);
        }
        return sb.toString();
    }

    private void openDatabase(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.openCount = 0;
        this.database = new DatabaseManager(applicationContext, DatabaseType.DB_SEARCH, "SearchData.db", 1);
        this.database.prepare();
    }

    private void createTable(String tableName) {
        this.database.getDatabase().execSQL(bindArgs("CREATE VIRTUAL TABLE ? USING fts3(    wordId INTEGER NOT NULL,   word TEXT,   phoneme TEXT)", new String[]{quoteIdentifier(tableName)}));
    }

    private void insertWords(List words, String tableName) {
        SQLiteStatement compileStatement = this.database.getDatabase().compileStatement(bindArgs("INSERT INTO ?(wordId, word, phoneme) VALUES (?, ?, ?)", new String[]{quoteIdentifier(tableName)}));
        try {
            Iterator it = words.iterator();
            while (it.hasNext()) {
                Word mediaItem = (Word) it.next();
                // Clearing per row keeps values from the previous word from carrying over; the
                // word column is lowercased in the app locale and the phoneme column in English,
                // both without accents, as searchWordIds normalizes queries.
                compileStatement.clearBindings();
                compileStatement.bindLong(1, mediaItem.id);
                compileStatement.bindString(2, AppUtils.toLowerCaseAppLocale(AppUtils.removeAccents(mediaItem.prefixlessText)));
                compileStatement.bindString(3, AppUtils.toLowerCaseEn(AppUtils.removeAccents(mediaItem.normalizedText)));
                compileStatement.execute();
            }
        } finally {
            compileStatement.close();
        }
    }

    public List searchWordIds(String text, String langCode, String otherLangCode, boolean usePhoneme) {
        String table = "search_data_" + langCode;
        String otherTable = "search_data_" + otherLangCode;
        String lowerCaseEn = AppUtils.toLowerCaseEn(AppUtils.removeAccents(text));
        String lowerCaseApp = AppUtils.toLowerCaseAppLocale(AppUtils.removeAccents(text));
        // The own language is matched on the word column; the other table is matched on phoneme
        // with English lowercase when usePhoneme is set, else on word, and both id lists are
        // concatenated without deduplication.
        List queryIds = queryIds("SELECT WordId FROM ? WHERE word MATCH ? ", lowerCaseApp, table);
        queryIds.addAll(queryIds(usePhoneme ? "SELECT WordId FROM ? WHERE phoneme MATCH ? " : "SELECT WordId FROM ? WHERE word MATCH ? ", usePhoneme ? lowerCaseEn : lowerCaseApp, otherTable));
        return queryIds;
    }

    public void indexWords(List words, String langCode) {
        String tableName = "search_data_" + langCode;
        // Creation and inserts share one transaction: unless setTransactionSuccessful is reached,
        // endTransaction rolls everything back, so a failed insert leaves no half-filled table.
        this.database.getDatabase().beginTransaction();
        try {
            createTable(tableName);
            insertWords(words, tableName);
            this.database.getDatabase().setTransactionSuccessful();
        } catch (SQLiteException e) {
            String message = e.getMessage();
            // An already-existing table is reported to Analytics and swallowed, leaving the
            // existing index untouched; any other SQLite error is rethrown.
            if (message != null && message.contains("search_data_" + langCode) && message.contains(" already exists")) {
                Analytics.sendException(e, false);
            } else {
                throw e;
            }
        } finally {
            this.database.getDatabase().endTransaction();
        }
    }

    public synchronized boolean acquire() {
        this.openCount++;
        // The caller is counted even when no database is available, so a false return must still
        // be followed by release.
        return this.database.getDatabase() != null;
    }

    public boolean tableExists(String langCode) {
        boolean exists = true;
        String tableName = "search_data_" + langCode;
        Cursor cursor = runQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ? ", new String[]{tableName});
        if (cursor != null) {
            // The table exists when sqlite_master has at least one row with that tbl_name; a null
            // cursor counts as missing.
            if (cursor.getCount() <= 0) {
                exists = false;
            }
            cursor.close();
        } else {
            exists = false;
        }
        return exists;
    }

    public synchronized void release() {
        this.openCount--;
        // Closing at zero or below and resetting to zero keeps an unmatched release from driving
        // the count negative.
        if (this.openCount <= 0) {
            this.database.closeHelper();
            this.openCount = 0;
        }
    }
}
