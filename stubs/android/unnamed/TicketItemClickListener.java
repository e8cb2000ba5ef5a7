/* Stand-in for the help-desk SDK's missing part (written from its callers): a ticket row opens its conversation. */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.ralrolor.mobihelp.activity.TicketListActivity;

public class TicketItemClickListener implements AdapterView.OnItemClickListener {
    private final TicketListActivity activity;

    public TicketItemClickListener(TicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        activity.openConversation(Long.parseLong(c.getString(c.getColumnIndex("ticket_id"))),
                c.getString(c.getColumnIndex("description")), c.getString(c.getColumnIndex("created_at")));
    }
}
