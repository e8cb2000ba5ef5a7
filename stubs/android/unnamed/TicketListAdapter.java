/* Stand-in for the help-desk SDK's missing part (written from its callers): ticket rows: description, time and
 * the ticket's unread note count. */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TicketListAdapter extends CursorAdapter {
    private Map<String, Integer> unreadCounts;

    public TicketListAdapter(Context context, Cursor cursor, int flags, Map<String, Integer> unreadCounts) {
        super(context, cursor, flags);
        setUnreadCounts(unreadCounts);
    }

    public void setUnreadCounts(Map<String, Integer> unreadCounts) {
        this.unreadCounts = unreadCounts == null ? new HashMap<String, Integer>() : unreadCounts;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(LayoutResources.mobihelp_listitem_ticket, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(IdResources.mobihelp_ticket_listitem_title))
                .setText(cursor.getString(cursor.getColumnIndex("description")));
        ((TextView) view.findViewById(IdResources.mobihelp_ticket_listitem_time))
                .setText(MobihelpUtils.getRelativeTime(context, cursor.getString(cursor.getColumnIndex("created_at"))));
        Integer unread = unreadCounts.get(cursor.getString(cursor.getColumnIndex("ticket_id")));
        TextView unreadView = (TextView) view.findViewById(IdResources.mobihelp_ticket_listitem_unread);
        if (unread != null && unread > 0) {
            unreadView.setText(String.valueOf(unread));
            ViewUtils.showView(unreadView);
        } else {
            ViewUtils.hideView(unreadView);
        }
    }
}
