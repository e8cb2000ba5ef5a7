/* Stand-in for the help-desk SDK's missing part (written from its callers): the user's tickets and their notes.
 * A note is unread while it comes from the agent (not incoming) and has not been read. */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralrolor.mobihelp.provider.MobihelpProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketStore {
    public static final Uri TICKETS_URI = Uri.parse("content://" + MobihelpProvider.AUTHORITY + "/tickets");
    public static final Uri NOTES_URI = Uri.parse("content://" + MobihelpProvider.AUTHORITY + "/notes");
    public static final int STATUS_CLOSED = 5;

    private final Context context;
    private final SQLiteDatabase db;

    public TicketStore(Context context) {
        this.context = context.getApplicationContext();
        this.db = MobihelpDatabase.get(context);
    }

    private static ContentValues ticketValues(JSONObject tkt) {
        ContentValues v = new ContentValues();
        v.put("ticket_id", tkt.optString("display_id"));
        v.put("subject", tkt.optString("subject"));
        v.put("description", tkt.optString("description"));
        v.put("status", tkt.optInt("status", 2));
        v.put("created_at", tkt.optString("created_at"));
        v.put("updated_at", tkt.optString("updated_at"));
        if (tkt.has("EXTRA_FILE_PATH")) {
            v.put("attachment_path", tkt.optString("EXTRA_FILE_PATH"));
        }
        return v;
    }

    public void insertTicket(JSONObject tkt) {
        db.insertWithOnConflict("tickets", null, ticketValues(tkt), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Returns true when the status or update time changed. */
    public boolean updateTicket(JSONObject tkt) {
        ContentValues v = ticketValues(tkt);
        return db.update("tickets", v, "ticket_id = ? AND (status != ? OR updated_at != ?)", new String[] {
                v.getAsString("ticket_id"), v.getAsString("status"), v.getAsString("updated_at") }) > 0;
    }

    public Set<String> getTicketIds() {
        Set<String> ids = new HashSet<String>();
        Cursor c = db.query("tickets", new String[] { "ticket_id" }, null, null, null, null, null);
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        return ids;
    }

    public boolean isClosed(String ticketId) {
        Cursor c = db.query("tickets", new String[] { "status" }, "ticket_id = ?", new String[] { ticketId }, null,
                null, null);
        boolean closed = c.moveToFirst() && c.getInt(0) == STATUS_CLOSED;
        c.close();
        return closed;
    }

    /** Stores the server's notes ({"note": {...}}) not yet known by remote id; returns how many. */
    public int insertNotes(JSONArray notes, String ticketId) throws JSONException {
        int inserted = 0;
        for (int i = 0; i < notes.length(); i++) {
            JSONObject note = notes.getJSONObject(i).getJSONObject("note");
            String remoteId = note.getString("id");
            Cursor c = db.query("notes", new String[] { "_id" }, "ticket_id = ? AND remote_id = ?",
                    new String[] { ticketId, remoteId }, null, null, null);
            boolean known = c.moveToFirst();
            c.close();
            if (!known) {
                Conversation n = new Conversation();
                n.setTicketId(ticketId);
                n.setRemoteId(remoteId);
                n.setBody(note.optString("body"));
                n.setCreatedAt(MobihelpUtils.parseDate(note.optString("created_at")));
                n.setIncoming(note.optBoolean("incoming"));
                n.setPrivate(note.optBoolean("private"));
                n.setSource(note.optString("source"));
                db.insert("notes", null, noteValues(n));
                inserted++;
            }
        }
        return inserted;
    }

    private static ContentValues noteValues(Conversation n) {
        ContentValues v = new ContentValues();
        v.put("ticket_id", n.ticketId);
        v.put("remote_id", n.remoteId);
        v.put("body", n.body);
        v.put("note_text", n.noteText);
        v.put("created_at", n.createdAt);
        v.put("incoming", n.incoming ? 1 : 0);
        v.put("private", n.isPrivate ? 1 : 0);
        v.put("read", n.read ? 1 : 0);
        v.put("source", n.source);
        v.put("pending", n.pending ? 1 : 0);
        v.put("auto_reply", n.autoReply ? 1 : 0);
        v.put("status", n.status);
        v.put("attachment_path", n.attachmentPath);
        return v;
    }

    public static Conversation toConversation(Cursor c) {
        Conversation n = new Conversation();
        n.setTicketId(c.getString(c.getColumnIndex("ticket_id")));
        n.setBody(c.getString(c.getColumnIndex("body")));
        n.setCreatedAt(c.getString(c.getColumnIndex("created_at")));
        n.setIncoming(c.getInt(c.getColumnIndex("incoming")) == 1);
        n.setRead(c.getInt(c.getColumnIndex("read")) == 1);
        n.setSource(c.getString(c.getColumnIndex("source")));
        n.setPending(c.getInt(c.getColumnIndex("pending")) == 1);
        n.setAttachmentPath(c.getString(c.getColumnIndex("attachment_path")));
        return n;
    }

    public void saveNote(Conversation note) {
        db.insert("notes", null, noteValues(note));
        context.getContentResolver().notifyChange(NOTES_URI, null);
    }

    public void markNotesRead(String ticketId) {
        ContentValues v = new ContentValues();
        v.put("read", 1);
        if (db.update("notes", v, "ticket_id = ? AND read = 0", new String[] { ticketId }) > 0) {
            context.getContentResolver().notifyChange(NOTES_URI, null);
            context.getContentResolver().notifyChange(TICKETS_URI, null);
        }
    }

    public void closeTicket(String ticketId) {
        ContentValues v = new ContentValues();
        v.put("status", STATUS_CLOSED);
        db.update("tickets", v, "ticket_id = ?", new String[] { ticketId });
    }

    /** Unread agent notes by ticket id; tickets with none are left out. */
    public Map<String, Integer> getUnreadCounts() {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        Cursor c = db.rawQuery("SELECT ticket_id, COUNT(*) FROM notes WHERE read = 0 AND incoming = 0 GROUP BY ticket_id",
                null);
        while (c.moveToNext()) {
            counts.put(c.getString(0), c.getInt(1));
        }
        c.close();
        return counts;
    }

    public void clear() {
        db.delete("tickets", null, null);
        db.delete("notes", null, null);
    }
}
