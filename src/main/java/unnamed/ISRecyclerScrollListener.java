/*
 * Forwards RecyclerView scroll callbacks to static ISRecyclerView notify methods, passing along
 * the view it was built with. The view is held only weakly, so events that arrive after it has
 * been collected are dropped.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.norvotix.base.ui.ISRecyclerView;

import java.lang.ref.WeakReference;

public final class ISRecyclerScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Does not keep the ISRecyclerView alive; get() returns null once the view has been collected.
     */
    private final WeakReference viewRef;

    public ISRecyclerScrollListener(ISRecyclerView view) {
        viewRef = new WeakReference(view);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (viewRef.get() != null)
            ISRecyclerView.notifyScrollStateChanged((ISRecyclerView) viewRef.get(), recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (viewRef.get() != null)
            ISRecyclerView.notifyScrolled((ISRecyclerView) viewRef.get(), recyclerView, dx, dy);
    }
}
