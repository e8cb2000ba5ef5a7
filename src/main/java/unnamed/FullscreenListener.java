/*
 * Gives a view that fits system windows an insets listener, and lets it lay out behind the system
 * bars with stable insets.
 */
package unnamed;

import android.view.View;

public class FullscreenListener implements ViewBinder {
    @Override
    public void bindView(final View view, final ViewInfo viewInfo) {
        if (ViewSupport.fitsSystemWindows(view)) {
            ViewSupport.applyInsetsListener(view, viewInfo);
            // SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            view.setSystemUiVisibility(1280);
        }
    }
}
