/* Stand-in for the help-desk SDK's missing part (written from its callers): the empty ticket list opens the
 * feedback form. */
package unnamed;

import android.view.View;

import com.ralrolor.mobihelp.activity.TicketListActivity;

public class TicketEmptyClickListener implements View.OnClickListener {
    private final TicketListActivity activity;

    public TicketEmptyClickListener(TicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TicketListActivity.launchFeedback(activity);
    }
}
