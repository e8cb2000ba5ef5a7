/*
 * Horizontal linear layout manager with a fixed number of columns: each layout-params factory
 * passes its result through applyItemWidth, so exactly that many items fit across the list's
 * current width. Smooth scrolls use ColumnSmoothScroller, which snaps the target item to the start
 * edge.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A horizontal list where each item is one column wide, taking its share of getWidth() and the full
 * height.
 */
public class ColumnLayoutManager extends LinearLayoutManager {

	/**
	 * Fixed at construction; CardPagerFragment passes 3 or 5 from the orientation when it builds
	 * the recycler.
	 */
	private final int columns;
	private final Context context;

	public ColumnLayoutManager(Context context, int columns) {
		super(context, LinearLayoutManager.HORIZONTAL, false);
		this.columns = columns;
		this.context = context;
	}

	private void applyItemWidth(RecyclerView.LayoutParams params) {
		// Integer division, e.g. getWidth() 1080 over 3 columns gives 360 each; columns must not be 0.
		params.width = this.getWidth() / this.columns;
		// -1 is the value of MATCH_PARENT.
		params.height = -1;
	}

	public int getColumns() {
		return this.columns;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		RecyclerView.LayoutParams defaultLayoutParams = super.generateDefaultLayoutParams();
		this.applyItemWidth(defaultLayoutParams);
		return defaultLayoutParams;
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attributeSet) {
		RecyclerView.LayoutParams layoutParams = super.generateLayoutParams(context, attributeSet);
		this.applyItemWidth(layoutParams);
		return layoutParams;
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		RecyclerView.LayoutParams layoutParams = super.generateLayoutParams(params);
		this.applyItemWidth(layoutParams);
		return layoutParams;
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		RecyclerView.SmoothScroller smoothScroller = new ColumnSmoothScroller(this, recyclerView.getContext());
		smoothScroller.setTargetPosition(position);
		this.startSmoothScroll(smoothScroller);
	}
}
