package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * The scroll vector comes from the owning layout manager; both snap preferences are -1
 * (SNAP_TO_START), so the target lands on the first column.
 */
class ColumnSmoothScroller extends LinearSmoothScroller {
	final ColumnLayoutManager owner;

	ColumnSmoothScroller(ColumnLayoutManager owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected int getHorizontalSnapPreference() {
		return -1;
	}

	@Override
	protected int getVerticalSnapPreference() {
		return -1;
	}

	@Override
	public PointF computeScrollVectorForPosition(int position) {
		return this.owner.computeScrollVectorForPosition(position);
	}
}
