/* Stand-in for the help-desk SDK's missing part (written from its callers): loads the unread count for the FAQ
 * screen's conversations badge (loader 333). */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;

public class TicketLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private final SolutionArticleListActivity activity;

    public TicketLoaderCallbacks(SolutionArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new UnreadTicketsLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        SolutionArticleListActivity.setUnreadCountFor(activity, ((UnreadTicketsLoader) loader).getUnreadCounts().size());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
