/* Stand-in for the help-desk SDK's missing part (written from its callers): "My conversations" opens the ticket
 * list; the contact-us and need-more-help buttons open the feedback form. */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralrolor.mobihelp.activity.FeedbackActivity;
import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;
import com.ralrolor.mobihelp.activity.TicketListActivity;

public class FooterClickListener implements View.OnClickListener {
    private final SolutionArticleListActivity activity;

    public FooterClickListener(SolutionArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdResources.mobihelp_support_my_conversations_group) {
            activity.startActivity(new Intent(activity, TicketListActivity.class));
        } else if (SolutionArticleListActivity.getSettingsFor(activity).isAppDeletedOrSuspended()) {
            MobihelpUtils.showAccountUnavailable(activity);
        } else {
            activity.startActivity(new Intent(activity, FeedbackActivity.class));
        }
    }
}
