/*
 * Reopens the suggestion list when the visible search field is tapped, provided enough text has
 * been typed to filter.
 */
package unnamed;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final SearchController controller;

    SearchClickListener(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (view.getVisibility() == View.VISIBLE)
            controller.tryShowDropDown();
    }
}
