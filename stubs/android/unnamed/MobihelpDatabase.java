/* Stand-in for the help-desk SDK's missing part (written from its callers): the SQLite database behind the
 * ticket, FAQ and retry stores; MobihelpProvider reads it for the screens' loaders. */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MobihelpDatabase extends SQLiteOpenHelper {
    private static MobihelpDatabase instance;
    private final Context appContext;

    private MobihelpDatabase(Context context) {
        super(context, "mobihelp.db", null, 1);
        appContext = context;
    }

    /** One helper per application (a new application, as under tests, opens its own). */
    public static synchronized SQLiteDatabase get(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new MobihelpDatabase(context.getApplicationContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tickets (_id INTEGER PRIMARY KEY, ticket_id TEXT UNIQUE, subject TEXT,"
                + " description TEXT, status INTEGER, created_at TEXT, updated_at TEXT, attachment_path TEXT)");
        db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, ticket_id TEXT, remote_id TEXT, body TEXT,"
                + " note_text TEXT, created_at TEXT, incoming INTEGER, private INTEGER, read INTEGER, source TEXT,"
                + " pending INTEGER, auto_reply INTEGER, status TEXT, attachment_path TEXT)");
        db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY, id TEXT, name TEXT, position TEXT)");
        db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY, id TEXT, name TEXT, position TEXT, category_id TEXT)");
        db.execSQL("CREATE TABLE articles (_id INTEGER PRIMARY KEY, id TEXT, title TEXT, description TEXT,"
                + " position INTEGER, folder_id TEXT)");
        db.execSQL("CREATE TABLE tags (_id INTEGER PRIMARY KEY, name TEXT, article_id TEXT, type TEXT)");
        db.execSQL("CREATE TABLE retry (_id INTEGER PRIMARY KEY, message TEXT, key TEXT)");
        db.execSQL("CREATE VIEW folder_list AS SELECT f._id AS _id, f.id AS id, f.name AS name, f.position AS position,"
                + " f.category_id AS category_id, c.name AS category_name, c.position AS category_position"
                + " FROM folders f JOIN categories c ON f.category_id = c.id");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
