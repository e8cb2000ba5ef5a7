/* Stand-in for the help-desk SDK's missing part (written from its callers): loads one FAQ article by id. */
package unnamed;

import android.content.Context;
import android.support.v4.content.CursorLoader;

public class TicketCursorLoader extends CursorLoader {
    public TicketCursorLoader(Context context, String articleId) {
        super(context, TicketRepository.SOLUTIONS_URI, null, "id = ?", new String[] { articleId }, null);
    }
}
