/*
 * Screen that owns the search field: it supplies the activity and receives the chosen word or the
 * dismissal.
 */
package unnamed;

import android.app.Activity;

public interface SearchHost {

    Activity getActivity();

    void onSearchDismissed();

    void onSearchItemClick(Word word);
}
