/*
 * Single-method callback that takes a View and a ViewInfo for it.
 */
package unnamed;

import android.view.View;

public interface ViewBinder {
    void bindView(View view, ViewInfo viewInfo);
}
