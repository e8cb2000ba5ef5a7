/*
 * Shows one level's words as a horizontal carousel of cards over a scrolling background image,
 * keeping the central word and its checked flag in the app's data store so they can be restored.
 * newInstance stores parent, depth, level and animate in the arguments, and onCreate reads them
 * back. onCreateView builds the recycler only when the cache is loaded, so many methods guard
 * against a null recycler or adapter. Items come from the cache of a CacheFactory held through a
 * weak reference that is fetched again once cleared. Scroll and page events go up to the parent
 * fragment through FragmentCallback, with onPageChanged reporting through a handler post.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvotix.base.ui.ISRecyclerView;
import com.norvotix.base.ui.components.ISImageView;
import com.norvotix.base.ui.components.LoopImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CardPagerFragment extends Fragment implements RecyclerScrollListener, LessonCallback {

	/**
	 * Weak reference to the parent fragment as a FragmentCallback; set in onAttach, cleared by
	 * reset(), and read by ItemResultRunnable on its later run.
	 */
	WeakReference listenerRef;
	SizeLevel level;
	private LessonCarouselAdapter adapter;
	private ColumnLayoutManager layoutManager;
	/**
	 * Being weak, this does not keep the factory alive; loadItems and onSlotImage fetch it again
	 * from the progress store whenever it is null or cleared.
	 */
	private WeakReference gameRef;
	private String logTag;
	private int parentId;
	private int depth;
	private int columns;
	private int cardCount;
	/**
	 * Last central index reported through onItemLoaded, so onScrolled reports each change of
	 * center once rather than on every scroll step.
	 */
	private int lastCentral;
	private boolean animate;
	private LoopImageView loopImage;
	private Handler handler;
	private ISRecyclerView recycler;

	public CardPagerFragment() {
		this.logTag = "isf";
	}

	public static int getColumnCount(Context context) {
		// Three columns in portrait and five in landscape; the count also sets the jump range in
		// pickRandomItem and the step of level-2 transitions.
		return !AppUtils.isLandscape(context) ? 3 : 5;
	}

	/**
	 * The level is stored by its ordinal and read back with SizeLevel.values(), so reordering the
	 * enum constants changes which level saved arguments restore to.
	 */
	public static CardPagerFragment newInstance(int parentId, int depth, SizeLevel level,
			boolean animate) {
		CardPagerFragment fragment = new CardPagerFragment();
		Bundle bundle = fragment.getArguments();
		if (bundle == null) {
			bundle = new Bundle();
			fragment.setArguments(bundle);
		}

		bundle.putInt("parent", parentId);
		bundle.putInt("depth", depth);
		bundle.putInt("type", level.ordinal());
		bundle.putBoolean("animate", animate);
		return fragment;
	}

	private void selectItem(int index, boolean animate, boolean livePreview) {
		// The index must give a non-null item, since its id is read directly; the word and checked
		// flag are stored before the recycler and adapter are updated.
		int id = this.adapter.getItem(index).id;
		AppGlobal.getInstance().getDataStore().setPendingWordId(this.level, this.parentId, id);
		AppGlobal.getInstance().getDataStore().setCentralChecked(this.level, animate);

			// pickRandomItem and scrollToWord both pass true for livePreview.
			this.recycler.setCurrentCentralItem(index, livePreview);

		// The animate argument becomes the adapter's active state, set without the usual
		// notifications.
		this.adapter.setActiveSilently(animate);
	}

	/**
	 * Restores the stored central word and checked flag into the recycler, then attaches a new
	 * adapter filled from the cache, using the current card count as its mode.
	 */
	private void setupRecycler() {
		this.recycler.setHasFixedSize(true);
		this.recycler.setOnScrollListener(this);
		int pendingWordId = AppGlobal.getInstance().getDataStore()
				.getPendingWordId(this.level, this.parentId);
		boolean pendingChecked = AppGlobal.getInstance().getDataStore()
				.isCentralChecked(this.level);
		this.recycler.setPendingPositionWordId(pendingWordId);
		this.recycler.setCentralItemChecked(pendingChecked);
		this.adapter = new LessonCarouselAdapter(this.getActivity(), this, this.level);
		this.layoutManager = new ColumnLayoutManager(this.getActivity(), this.columns);
		this.adapter.setItems(this.loadItems());
		this.adapter.setMode(this.cardCount);
		this.recycler.setAdapter(this.adapter);
		this.recycler.setLayoutManager(this.layoutManager);
	}

	/**
	 * Returns null when no CacheFactory is available even after fetching it again; the level-2
	 * path of setParent checks for that.
	 */
	private List loadItems() {
		if (this.gameRef == null || this.gameRef.get() == null) {
			this.gameRef = new WeakReference(AppGlobal.getInstance().getProgressStore()
					.getCacheFactory());
		}

		return this.gameRef != null && this.gameRef.get() != null ?
				((CacheFactory) this.gameRef.get()).getCache().getItems(this.parentId, this.depth) :
				null;
	}

	private void updateLevelImage() {
		int resId = 0;
		// Any level outside these three cases leaves resId at 0.
		switch (this.level) {
			case IS_L1:
				resId = R.drawable.carousel_bg_level1;
				break;
			case IS_L2:
				resId = R.drawable.carousel_bg_level2;
				break;
			case IS_L3:
				resId = R.drawable.carousel_bg_level3;
		}

		this.loopImage.setImageResource(resId);
	}

	/**
	 * Jumps a random distance of 2*columns to 5*columns-1 items in a random direction; e.g. with 3
	 * columns, center 100, direction -1 and nextInt giving 2, the offset is 6+2=8 and the target
	 * index is 92. Returns null when the adapter or recycler is not yet set up.
	 */
	public Word pickRandomItem(boolean pendingChecked) {
		Word item = null;
		if (this.adapter != null && this.recycler != null) {
			Random random = new Random();
			// A negative odd nextInt() leaves remainder -1, which also gives direction -1.
			int direction = random.nextInt() % 2 == 0 ? 1 : -1;
			int currentCentral = this.recycler.getCurrentCentralItem();
			int offset = this.columns * 2 + random.nextInt(this.columns * 3);
			int targetIndex = direction * offset + currentCentral;
			this.selectItem(targetIndex, pendingChecked, true);
			item = this.adapter.getItem(targetIndex);
		}

		return item;
	}

	public void refresh() {
		if (this.recycler != null) {
			// Levels other than IS_L3 re-center on the same index and recache the visible items;
			// IS_L3 reloads the whole item list instead.
			if (this.level != SizeLevel.IS_L3) {
				this.recycler.setCurrentCentralItem(this.recycler.getCurrentCentralItem(), false);
				this.recycler.cacheVisibleItems();
			} else {
				this.adapter.setItems(this.loadItems());
			}
		}
	}

	/**
	 * Stores the card count even before the adapter exists; setupRecycler applies it once the view
	 * is built.
	 */
	public void setPosition(int cardCount) {
		this.cardCount = cardCount;
		if (this.adapter != null) {
			this.adapter.setMode(this.cardCount);
		}

	}

	@Override
	public void onPageChanged(int position, Word item, boolean pendingChecked,
			ChangeDirection direction) {
		// Integer.MIN_VALUE marks an unknown position; it is looked up from the item's id, and the
		// event is dropped when the word is not in the list.
		if (position == Integer.MIN_VALUE && item != null) {
			position = this.recycler.findPositionOfWord(item.id);
			if (position == Integer.MIN_VALUE) {
				return;
			}
		}

		if (item != null) {
			// Only a real direction moves the recycler and stores the pending word; the checked
			// flag below is stored for every event that has an item.
			if (direction != ChangeDirection.CD_UNCHANGED) {
				this.recycler.setCurrentCentralItem(position, true);
				AppGlobal.getInstance().getDataStore()
						.setPendingWordId(this.level, this.parentId, item.id);
			}

			AppGlobal.getInstance().getDataStore().setCentralChecked(this.level, pendingChecked);
			// The parent is notified on a later handler pass, not inside this call.
			this.handler.post(new ItemResultRunnable(this, item, pendingChecked, direction));
		}

	}

	/**
	 * Does nothing when the parent id is unchanged.
	 */
	public void setParent(int parentId, ChangeDirection direction) {
		if (this.parentId != parentId) {
			this.parentId = parentId;
			// Writing the id back into the arguments makes a recreated fragment load the new
			// parent in onCreate.
			this.getArguments().putInt("parent", this.parentId);
			if (this.adapter != null) {
				// IS_L1 simply replaces its items, IS_L2 keeps or moves the center, and IS_L3 only
				// updates the adapter's level and recaches views.
				switch (this.level) {
					case IS_L1:
						this.adapter.setItems(this.loadItems());
						break;
					case IS_L2:
						int pendingWordId = AppGlobal.getInstance().getDataStore()
								.getPendingWordId(this.level, parentId);
						List items = this.loadItems();
						if (items != null) {
							// Without a direction, the word that was centered stays centered if
							// the new list has it, else the stored pending word is used; if
							// neither is found the center is left as it was.
							if (direction == ChangeDirection.CD_UNCHANGED) {
								Word currentItem = this.adapter
										.getItem(this.recycler.getCurrentCentralItem());
								this.adapter.setItems(items);
								int position = this.recycler.findPositionOfWord(currentItem.id);
								if (position == Integer.MIN_VALUE) {
									position = this.recycler.findPositionOfWord(pendingWordId);
								}

								if (position != Integer.MIN_VALUE) {
									this.adapter.setCenterPosition(position);
									this.recycler.setCurrentCentralItem(position, false);
								}
							} else {
								// Falls back to index 0 when the pending word is not in the new
								// list.
								int nextIndex = 0;
								for (int i = 0; i < items.size(); ++i) {
									if (((Word) items.get(i)).id == pendingWordId) {
										nextIndex = i;
										break;
									}
								}

								// The target is one screen of columns ahead when coming from the
								// end and one behind otherwise, e.g. center 40 with 3 columns
								// gives 43 or 37.
								int target = this.recycler.getCurrentCentralItem();
								boolean fromEnd = direction == ChangeDirection.CD_FROM_END;
								target += fromEnd ? this.columns : -this.columns;
								// The scroll runs on a later pass, and only when the adapter
								// accepts the transition.
								if (this.adapter
										.startTransition(this.loadItems(), nextIndex, this.columns,
												fromEnd, target)) {
									(new Handler()).post(new ScrollRunnable(this, this.loopImage,
											this.columns, this.recycler, target));
								}
							}
						}
						break;
					case IS_L3:
						this.adapter.setLevelAll(this.parentId);
						this.recycler.cacheVisibleItems();
				}
			}

		}
	}

	/**
	 * Does nothing without a recycler or when the word is not in the list; livePreview goes to
	 * selectItem as its animate argument, so it becomes the stored checked flag, while the
	 * recycler move always uses live preview.
	 */
	public void scrollToWord(int wordId, boolean livePreview) {
		if (this.recycler == null) {
			return;
		}

		int position = this.recycler.findPositionOfWord(wordId);
		if (position != Integer.MIN_VALUE) {
			this.selectItem(position, livePreview, true);
		}

	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		// Once scrolling stops, the background image snaps to the column grid.
		if (newState == RecyclerView.SCROLL_STATE_IDLE && this.loopImage != null) {
			this.loopImage.snapTo(this.columns, false);
		}

	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// Shifts the background by -dx so it follows the list; this runs even during a transition.
		this.loopImage.scrollBy(-dx);
		// During an adapter transition, center changes are not reported, so intermediate items
		// never reach onItemLoaded.
		if (!this.adapter.isInTransition()) {
			int curr = this.recycler.getCurrentCentralItem();
			if (curr != this.lastCentral) {
				this.lastCentral = curr;
				if (this.listenerRef != null && this.listenerRef.get() != null) {
					((FragmentCallback) this.listenerRef.get())
							.onItemLoaded(this.level, this.adapter.getItem(curr));
				}
			}
		}

	}

	@Override
	public void onSlotImage(ISImageView imageView, int slot) {
		if (this.gameRef == null || this.gameRef.get() == null) {
			this.gameRef = new WeakReference(AppGlobal.getInstance().getProgressStore()
					.getCacheFactory());
		}

		if (this.gameRef != null && this.gameRef.get() != null) {
			// Tags the view with its slot before the cache loads that slot's image into it.
			imageView.setTag(slot);
			((CacheFactory) this.gameRef.get()).getCache().loadImage(slot, imageView);
		}

	}

	/**
	 * Reapplies the stored pending word and checked flag to the recycler when either differs from
	 * what is shown, and returns true only in that case; a stored id of -1 never counts as a
	 * change.
	 */
	public boolean syncPosition() {
		boolean doChange = false;
		if (this.recycler == null) {
			return doChange;
		}

		int wordId = AppGlobal.getInstance().getDataStore().getPendingWordId(this.level, this.parentId);
		boolean pendingChecked = AppGlobal.getInstance().getDataStore()
				.isCentralChecked(this.level);
		int position = this.recycler.findPositionOfWord(wordId);
		// The data store gives -1 when no word is stored.
		if (wordId != -1) {
			// True when the adapter's active state disagrees with the stored checked flag.
			boolean check = this.adapter.isActive() != pendingChecked;
			// This compares the stored word's position with the center; the item ids are then
			// compared when both items exist.
			boolean position1 = position != this.recycler.getCurrentCentralItem();
			if (position1) {
				Word selected = this.adapter.getItem(position);
				Word current = this.adapter.getItem(this.recycler.getCurrentCentralItem());
				if (selected != null && current != null) {
					position1 = selected.id != current.id;
				}
			}

			// On a change, the recycler receives the pending word and checked flag rather than
			// being moved directly.
			if (position1 || check) {
				this.recycler.setPendingPositionWordId(wordId);
				this.recycler.setCentralItemChecked(pendingChecked);
				doChange = true;
			}
		}

		return doChange;
	}

	/**
	 * Before the adapter exists, falls back to the flag in the data store.
	 */
	public boolean isChecked() {
		return this.adapter != null ?
				this.adapter.isActive() :
				AppGlobal.getInstance().getDataStore().isCentralChecked(this.level);
	}

	/**
	 * Null when there is no adapter or when the adapter is not active.
	 */
	public Word getCurrentItem() {
		Word item = null;
		if (this.adapter != null && this.adapter.isActive()) {
			int currentCentralItem = this.recycler.getCurrentCentralItem();
			item = this.adapter.getItem(currentCentralItem);
		}

		return item;
	}

	/**
	 * Only pauses the visible items; the central position is not changed.
	 */
	public void recenter() {
		if (this.recycler != null) {
			this.recycler.pauseVisibleItems();
		}

	}

	/**
	 * Drops the cache and parent references and empties the adapter, which must already exist; a
	 * later loadItems fetches the factory again.
	 */
	public void reset() {
		this.gameRef = null;
		this.listenerRef = null;

		this.adapter.setItems(new ArrayList());
	}

	/**
	 * Takes the parent fragment as the callback and registers this child with the level read from
	 * the arguments, which must already hold the type set by newInstance.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.listenerRef = new WeakReference((FragmentCallback) this.getParentFragment());
		} catch (ClassCastException e) {
		}

		((FragmentCallback) this.listenerRef.get())
				.onChildAttached(this, SizeLevel.values()[this.getArguments().getInt("type")]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		this.parentId = bundle.getInt("parent");
		this.depth = bundle.getInt("depth");
		this.level = SizeLevel.values()[bundle.getInt("type")];
		this.animate = bundle.getBoolean("animate", true);
		// Animation only happens on first creation, never after restoring saved state.
		this.animate = this.animate && savedInstanceState == null;
		// The card count starts from the sound manager's difficulty value until setPosition
		// changes it.
		this.cardCount = AppGlobal.getInstance().getSoundManager().getDifficulty();
		this.gameRef = new WeakReference(AppGlobal.getInstance().getProgressStore()
				.getCacheFactory());
		this.lastCentral = 0;
		this.handler = new Handler();
		this.logTag = "isf-" + this.level.toString() + "-" + this.depth + "-" + this.parentId;
		// The column count is fixed here, so it follows orientation only when the fragment is
		// created again.
		this.columns = getColumnCount(this.getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns a null view when the cache is missing or not loaded, which leaves recycler,
		// adapter and loopImage null for later callbacks.
		View root = null;
		if (this.gameRef.get() != null && ((CacheFactory) this.gameRef.get()).getCache() != null
				&& ((CacheFactory) this.gameRef.get()).getCache().isLoaded()) {
			root = inflater.inflate(R.layout.fragment_card_pager, container, false);
			this.loopImage = (LoopImageView) root.findViewById(R.id.la_bg_image);
			this.updateLevelImage();
			this.recycler = (ISRecyclerView) root.findViewById(R.id.lc_recycler);
			// Keeps four screens of item views cached, e.g. 12 views with 3 columns.
			this.recycler.setItemViewCacheSize(this.columns * 4);
			this.setupRecycler();
		}

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.handler != null) {
			// Drops pending posts such as ItemResultRunnable so none of them runs after
			// destruction.
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}

	}

}
