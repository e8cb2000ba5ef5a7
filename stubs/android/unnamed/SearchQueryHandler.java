/* Stand-in for the help-desk SDK's missing part (written from its callers): searches the FAQ as the query changes;
 * an empty query shows the folders again. */
package unnamed;

import android.support.v7.widget.SearchView;

import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;

public class SearchQueryHandler implements SearchView.OnQueryTextListener {
    private final SolutionArticleListActivity activity;

    public SearchQueryHandler(SolutionArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String text) {
        String key = SolutionArticleListActivity.setSearchKey(activity, text.trim());
        if (key.isEmpty()) {
            SolutionArticleListActivity.useFilteredAdapterFor(activity);
        } else {
            SolutionArticleListActivity.restartSearchFor(activity, key);
        }
        return true;
    }
}
