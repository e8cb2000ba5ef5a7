/*
 * Listener contract with the same two scroll callbacks as RecyclerView.OnScrollListener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface RecyclerScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
