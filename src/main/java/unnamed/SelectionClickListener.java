/*
 * Sends clicks on a view to SelectionFragment.handleClick through a weak reference, so later
 * clicks do nothing once the fragment is gone or released.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

final class SelectionClickListener implements View.OnClickListener {

    private final WeakReference fragmentRef;

    public SelectionClickListener(SelectionFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    /**
     * Called from the fragment's onDestroy, so clicks after teardown are ignored.
     */
    public void release() {
        fragmentRef.clear();
    }

    @Override
    public void onClick(View view) {
        if (fragmentRef.get() != null) {
            ((SelectionFragment) fragmentRef.get()).handleClick(view);
        }
    }
}
