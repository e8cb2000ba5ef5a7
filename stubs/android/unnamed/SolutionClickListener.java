/* Stand-in for the help-desk SDK's missing part (written from its callers): a folder row opens the folder's articles. */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;

public class SolutionClickListener implements AdapterView.OnItemClickListener {
    private final SolutionArticleListActivity activity;

    public SolutionClickListener(SolutionArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id >= 0) {
            activity.openFolder(id);
        }
    }
}
