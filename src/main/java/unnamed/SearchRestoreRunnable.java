package unnamed;

import com.norvotix.base.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Runnable that opens the suggestion list of a restored search again, if the controller is still
 * alive.
 */
public class SearchRestoreRunnable implements Runnable {
    final MainActivity activity;
    final WeakReference<SearchController> controllerRef;

    public SearchRestoreRunnable(MainActivity activity, WeakReference<SearchController> controllerRef) {
        this.activity = activity;
        this.controllerRef = controllerRef;
    }

    @Override
    public void run() {
        SearchController controller = controllerRef.get();

        if (controller != null && !activity.isFinishing()) {
            controller.tryShowDropDown();
        }
    }
}
