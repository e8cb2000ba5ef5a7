/* Stand-in for the help-desk SDK's missing part (written from its callers): the queue of messages that wait for
 * the network (or sign-in); SyncMessagesTask sends them again. */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RetryStore {
    private final SQLiteDatabase db;

    public RetryStore(Context context) {
        db = MobihelpDatabase.get(context);
    }

    public long save(String message, String key) {
        ContentValues v = new ContentValues();
        v.put("message", message);
        v.put("key", key);
        return db.insert("retry", null, v);
    }

    public Cursor queryPending() {
        return db.query("retry", new String[] { "_id", "message" }, null, null, null, null, "_id");
    }

    public void remove(int id) {
        db.delete("retry", "_id = ?", new String[] { String.valueOf(id) });
    }
}
