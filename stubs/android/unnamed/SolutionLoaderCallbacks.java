/* Stand-in for the help-desk SDK's missing part (written from its callers): loads the FAQ folders under their
 * category headers (loader 111). */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;

import java.util.List;

public class SolutionLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private final SolutionArticleListActivity activity;

    public SolutionLoaderCallbacks(SolutionArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(activity, TicketRepository.CATEGORIES_URI, null, null, null,
                "CAST(category_position AS INTEGER), CAST(position AS INTEGER)");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List solutions = SolutionArticleListActivity.getSolutionList(activity);
        solutions.clear();
        cursor.moveToPosition(-1); // a screen back at the front gets the same cursor again
        while (cursor.moveToNext()) {
            solutions.add(TicketRepository.toFolder(cursor));
        }
        SolutionArticleListActivity.getFilteredAdapter(activity).setHeaders(
                SolutionArticleListActivity.buildHeaderList(solutions));
        if (!solutions.isEmpty()) {
            SolutionArticleListActivity.setAwaitingSync(activity, false);
            SolutionArticleListActivity.hideContactUsFooterFor(activity);
            SolutionArticleListActivity.showContactUsFooterFor(activity);
        }
        SolutionArticleListActivity.updateListStateFor(activity);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
