/* Stand-in for the help-desk SDK's missing part (written from its callers): loads articles (loader 222) matching
 * a search key, in a folder, or carrying one of the given tags, and shows them. */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;

import java.util.List;

public class SearchLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private final SolutionArticleListActivity activity;
    private boolean needHelpShown;

    public SearchLoaderCallbacks(SolutionArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection;
        String[] selectionArgs;
        if (args.containsKey("searchKey")) {
            String like = "%" + args.getString("searchKey") + "%";
            selection = "title LIKE ? OR description LIKE ?";
            selectionArgs = new String[] { like, like };
        } else if (args.containsKey("folderId")) {
            selection = "folder_id = ?";
            selectionArgs = new String[] { args.getString("folderId") };
        } else {
            List<String> tags = args.getStringArrayList("tags");
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                marks.append(i == 0 ? "?" : ",?");
            }
            selection = "id IN (SELECT article_id FROM tags WHERE name IN (" + marks + "))";
            selectionArgs = tags.toArray(new String[0]);
        }
        return new CursorLoader(activity, TicketRepository.SOLUTIONS_URI, null, selection, selectionArgs,
                "CAST(position AS INTEGER)");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List articles = SolutionArticleListActivity.getFolders(activity);
        articles.clear();
        cursor.moveToPosition(-1); // a screen back at the front gets the same cursor again
        while (cursor.moveToNext()) {
            articles.add(TicketRepository.toArticle(cursor));
        }
        SolutionArticleListActivity.getFolderAdapter(activity).notifyDataSetChanged();
        SolutionArticleListActivity.useFolderAdapterFor(activity);
        if (SolutionArticleListActivity.isTagFiltered(activity) && !needHelpShown) {
            needHelpShown = true;
            SolutionArticleListActivity.showNeedHelpFooterFor(activity);
        }
        if (!articles.isEmpty()) {
            SolutionArticleListActivity.setAwaitingSync(activity, false);
        }
        SolutionArticleListActivity.updateListStateFor(activity);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
