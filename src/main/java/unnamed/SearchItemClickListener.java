/*
 * Turns a tap on a suggestion into its word for the host, then puts the suggestion's display text
 * into the field.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements  AdapterView.OnItemClickListener {

    final SearchController controller;
    final SearchAdapter adapter;

    SearchItemClickListener(SearchController controller, SearchAdapter adapter) {
        this.controller = controller;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        Word word = adapter.getEntry(position);

        controller.notifyItemSelected(word);

        // The text is set only after the host has been notified, using the adapter's string for
        // the same position.
        controller.viewRef.get().setText((String) adapter.getItem(position));
    }
}
