/*
 * Task posted after a level-2 parent change starts a transition: it snaps the background loop
 * image, then moves the recycler's central item to the computed target, skipping either view when
 * it is null.
 */
package unnamed;

import com.norvotix.base.ui.ISRecyclerView;
import com.norvotix.base.ui.components.LoopImageView;

class ScrollRunnable implements Runnable {
	final CardPagerFragment fragment;
	final LoopImageView loopImage;
	final int position;
	final ISRecyclerView recycler;
	final int target;

	ScrollRunnable(CardPagerFragment fragment, LoopImageView loopImage, int position,
			ISRecyclerView recycler, int target) {
		this.fragment = fragment;
		this.loopImage = loopImage;
		this.position = position;
		this.recycler = recycler;
		this.target = target;
	}

	@Override
	public void run() {
		if (this.loopImage != null) {
			// position holds the column count passed by CardPagerFragment, not an item index.
			this.loopImage.snapTo(this.position, false);
		}

		if (this.recycler != null) {
			this.recycler.setCurrentCentralItem(this.target, true);
		}

	}
}
