/* Stand-in for the help-desk SDK's missing part (written from its callers): the user's tickets, newest first,
 * with the unread note count of each. */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import java.util.HashMap;
import java.util.Map;

public class UnreadTicketsLoader extends CursorLoader {
    private Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

    public UnreadTicketsLoader(Context context) {
        super(context, TicketStore.TICKETS_URI, null, null, null, "created_at DESC");
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        unreadCounts = new TicketStore(getContext()).getUnreadCounts();
        return cursor;
    }

    public Map<String, Integer> getUnreadCounts() {
        return unreadCounts;
    }
}
