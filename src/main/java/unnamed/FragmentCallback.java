/*
 * Callbacks the card pager sends its parent: central item loaded, item changed and child attached.
 */
package unnamed;

public interface FragmentCallback {
	void onItemLoaded(SizeLevel level, Word item);

	void onItemChanged(SizeLevel level, Word item, boolean pendingChecked,
			ChangeDirection direction);

	void onChildAttached(CardPagerFragment fragment, SizeLevel level);
}
