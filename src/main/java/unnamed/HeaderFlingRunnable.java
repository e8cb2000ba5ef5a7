/*
 * Runnable that checks three things: layout is non-null, HeaderBehavior.a(behavior) is non-null,
 * and that object's g() returns true. When all hold, it calls behavior.b with the parent, the
 * layout and that object's c() result, then passes itself and the layout to qa.a. Otherwise it
 * does nothing.
 */
package unnamed;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.HeaderBehavior;
import android.view.View;

public class HeaderFlingRunnable implements Runnable {

    private final View layout;
    private final CoordinatorLayout parent;
    final HeaderBehavior behavior;

    public HeaderFlingRunnable(HeaderBehavior behavior, CoordinatorLayout parent, View layout) {
        this.behavior = behavior;
        this.parent = parent;
        this.layout = layout;
    }

    @Override
    public void run() {
        if (this.layout != null && HeaderBehavior.a(this.behavior) != null) {
            if (HeaderBehavior.a(this.behavior).g()) {
                this.behavior.b(this.parent, this.layout, HeaderBehavior.a(this.behavior).c());
                qa.a(this.layout, this);
            }
        }
    }
}
