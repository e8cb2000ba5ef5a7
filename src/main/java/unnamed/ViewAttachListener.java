/*
 * Declares a pair of callbacks for a View being attached to and detached from its window.
 */
package unnamed;

import android.view.View;

public interface ViewAttachListener {

    void onViewAttachedToWindow(View view);

    void onViewDetachedFromWindow(View view);
}
