/* Stand-in for the help-desk SDK's missing part (written from its callers): enters and leaves search mode on the
 * FAQ screen. */
package unnamed;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;

public class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    private final SolutionArticleListActivity activity;

    public SearchExpandListener(SolutionArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        SolutionArticleListActivity.setSearching(activity, true);
        ViewUtils.hideView(SolutionArticleListActivity.getSolutionsLabel(activity));
        ViewUtils.hideView(SolutionArticleListActivity.getConversationsGroup(activity));
        SolutionArticleListActivity.updateContactUsItemFor(activity);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        SolutionArticleListActivity.setSearching(activity, false);
        SolutionArticleListActivity.setSearchKey(activity, "");
        ViewUtils.showView(SolutionArticleListActivity.getSolutionsLabel(activity));
        SolutionArticleListActivity.getConversationsGroup(activity).setVisibility(
                SolutionArticleListActivity.shouldHideConversationsFor(activity) ? View.GONE : View.VISIBLE);
        SolutionArticleListActivity.updateContactUsItemFor(activity);
        SolutionArticleListActivity.useFilteredAdapterFor(activity);
        return true;
    }
}
