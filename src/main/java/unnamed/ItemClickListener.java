/*
 * Routes a tap on a search row's select area to SearchAdapter.toggleItem, using the row position
 * that getView stored as the view's Integer tag.
 */
package unnamed;

import android.view.View;

class ItemClickListener
    implements android.view.View.OnClickListener {

    final SearchAdapter adapter;

    ItemClickListener(SearchAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public void onClick(View view) {
        adapter.toggleItem(
            ((Integer) view.getTag()).intValue());
    }
}
