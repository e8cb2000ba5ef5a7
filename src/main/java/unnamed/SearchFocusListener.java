/*
 * Shows the soft keyboard when the search field gains focus and hides it when focus leaves.
 */
package unnamed;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchController controller;

    SearchFocusListener(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        controller.setKeyboardVisible(hasFocus);
    }
}
