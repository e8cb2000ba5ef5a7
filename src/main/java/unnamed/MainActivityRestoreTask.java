/*
 * Restores the main screen so that it shows one word.
 */
package unnamed;

import com.norvotix.base.MainActivity;

public class MainActivityRestoreTask implements Runnable {
    final MainActivity activity;
    final Word item;

    public MainActivityRestoreTask(MainActivity activity, Word item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        // Resets the toolbar with a null argument first, then opens the given word as a search
        // result.
        MainActivity.setupToolbar(activity, null);
        MainActivity.openSearchResult(activity, item);
    }
}
