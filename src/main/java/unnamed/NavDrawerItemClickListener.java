/*
 * Forwards list clicks to a NavDrawerController held by weak reference, passing the row id rather
 * than the position; once the controller has been collected, clicks are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

final class NavDrawerItemClickListener implements AdapterView.OnItemClickListener {
    public final WeakReference controllerRef;

    public NavDrawerItemClickListener(NavDrawerController controller) {
        this.controllerRef = new WeakReference(controller);
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view,
                            final int position, final long id) {
        if (controllerRef != null && controllerRef.get() != null) {
            ((NavDrawerController)controllerRef.get()).handleItemClick(id, view);
        }
    }
}
