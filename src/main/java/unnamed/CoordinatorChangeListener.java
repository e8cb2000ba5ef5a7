/*
 * Hierarchy listener for a CoordinatorLayout. It passes child add and remove events on to the
 * listener returned by a(layout), but only when that listener is not null.
 */
package unnamed;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

public final class CoordinatorChangeListener implements ViewGroup.OnHierarchyChangeListener
{
    final CoordinatorLayout layout;
    public CoordinatorChangeListener(CoordinatorLayout layout)
    {
        super();
        this.layout = layout;
    }

    @Override
    public void onChildViewAdded(View parent, View child)
    {
        if(CoordinatorLayout.a(this.layout) != null)
        {
            CoordinatorLayout.a(this.layout).onChildViewAdded(parent, child);
        }

    }

    @Override
    public void onChildViewRemoved(View parent, View child)
    {
        // On removal, b(child) runs on the layout first, before the event is forwarded.
        this.layout.b(child);
        if(CoordinatorLayout.a(this.layout) != null)
        {
            CoordinatorLayout.a(this.layout).onChildViewRemoved(parent, child);
        }

    }
}
