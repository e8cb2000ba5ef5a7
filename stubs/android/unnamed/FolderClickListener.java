/* Stand-in for the help-desk SDK's missing part (written from its callers): an article row (in a folder or in
 * search results) opens the article. */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;

public class FolderClickListener implements AdapterView.OnItemClickListener {
    private final SolutionArticleListActivity activity;

    public FolderClickListener(SolutionArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id >= 0) {
            activity.openArticle(id);
        }
    }
}
