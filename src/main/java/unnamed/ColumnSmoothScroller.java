package unnamed;

import android.content.Context;
import android.graphics.PointF;

/**
 * The scroll vector comes from the owning layout manager; c() and d() return -1 for it.
 */
class ColumnSmoothScroller extends SmoothScroller {
	final ColumnLayoutManager owner;

	ColumnSmoothScroller(ColumnLayoutManager owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected int c() {
		return -1;
	}

	@Override
	protected int d() {
		return -1;
	}

	@Override
	public PointF computeScrollVectorForPosition(int position) {
		return this.owner.computeScrollVectorForPosition(position);
	}
}
