/*
 * Presents a list of Word items as a carousel with a huge virtual count. getItem wraps virtual
 * positions onto the real list, and centerOffset marks a position near the middle that maps to the
 * first item; every callback position is measured against it. One current position and an active
 * flag decide which row is checked. Taps reach onItemClicked through LessonClickListener, and
 * selectItem and setActive report changes to the weakly held LessonCallback. Rows are styled per
 * SizeLevel, with progress bars filled from user scores or with a star icon, and startTransition
 * overlays entries from a new list until cancelTransition installs that list.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LessonCarouselAdapter
    extends RecyclerView.Adapter {

    private final Context context;
    private final SizeLevel levelType;
    /**
     * Held weakly so the adapter does not keep the callback alive; selectItem and setActive skip
     * notifying once the reference is cleared.
     */
    private final WeakReference listenerRef;
    private final View.OnClickListener clickListener;
    /**
     * Maps a virtual position to a Word overlay that getItem consults only while inTransition is
     * set.
     */
    private final SparseArray transitionItems;
    /**
     * Log tag, rebuilt in the constructor to include the level.
     */
    private String tagPrefix;
    private List items;
    /**
     * Real list size; a value of 0 makes getItemCount return 0.
     */
    private int itemCount;
    /**
     * Virtual position of the selected item, or -1 before any selection.
     */
    private int currentPosition;
    /**
     * Holder last known to show currentPosition. It is weak because RecyclerView recycles holders,
     * and bindItem and clicks refresh it.
     */
    private WeakReference currentHolderRef;
    /**
     * Whether the selected item is shown checked and reported as active.
     */
    private boolean isActive;
    /**
     * Virtual position that maps to real item 0; callback positions are given relative to it.
     */
    private int centerOffset;
    private boolean inTransition;
    /**
     * List that replaces items when the running transition is cancelled.
     */
    private List pendingItems;
    private int pendingPosition;
    /**
     * Passed to the score and star queries and to the icon lookup.
     */
    private int mode;

    public LessonCarouselAdapter(
                             Context ctx,
             LessonCallback callback,
                                  SizeLevel level) {
        tagPrefix = "isra_";
        context = ctx;
        levelType = level;
        listenerRef =
            new WeakReference(callback);
        items = new ArrayList();
        itemCount = 0;
        clickListener =
            new LessonClickListener(this);
        tagPrefix =
            (new StringBuilder())
                .append("isra_-")
                .append(level)
                .toString();
        // -1 means nothing is selected: startTransition then refuses to start a fresh transition,
        // and setActive skips the callback.
        currentPosition = -1;
        currentHolderRef = null;
        isActive = false;
        centerOffset = 0;
        transitionItems = new SparseArray();
        inTransition = false;
        pendingItems = null;
        pendingPosition = -1;
    }

    /**
     * Runs once per created holder. IS_L1 and IS_L2 show a progress bar with the shared drawable,
     * and IS_L1 also sets all caps where setAllCaps exists (API 14 and up). IS_L3 shows the star
     * image instead.
     */
    @SuppressLint({ "NewApi" })
    private void applyLevelStyle(Context ctx,
            ItemHolder holder) {
        holder.clickArea.setOnClickListener(
            clickListener);
        AppUtils.applyFont(
            holder.titleText);
        switch (levelType) {
        case IS_L1:
            holder.progressBar.setVisibility(
                View.VISIBLE);
            holder.imageView.setVisibility(
                View.GONE);
            holder.progressBar
                .setProgressDrawable(
                    ImageResources
                        .getProgressDrawable(ctx));
            if (Build.VERSION.SDK_INT >= 14) {
                holder.titleText
                    .setAllCaps(true);
            }
            break;
        case IS_L2:
            holder.progressBar.setVisibility(
                View.VISIBLE);
            holder.imageView.setVisibility(
                View.GONE);
            holder.progressBar
                .setProgressDrawable(
                    ImageResources
                        .getProgressDrawable(ctx));
            break;
        case IS_L3:
            holder.progressBar.setVisibility(
                View.GONE);
            holder.imageView.setVisibility(
                View.VISIBLE);
            break;
        }
    }

    /**
     * Only the current position is checked, and only while active. The holder bound there becomes
     * currentHolderRef, because the holder recorded earlier may have been recycled.
     */
    private void bindItem(Context ctx,
            ItemHolder holder, int position) {
        if (position == currentPosition) {
            if (isActive) {
                currentHolderRef =
                    new WeakReference(
                        holder);
            }
            if (isActive
                && !holder.isChecked()) {
                holder.setCheckedAnimated(true,
                        false);
            }
        } else {
            holder.setCheckedAnimated(false,
                    false);
        }
        if (inTransition
            && position == pendingPosition) {
            holder.setCheckedAnimated(true,
                false);
        }
        // During a transition this entry may come from the overlay rather than from the real list.
        Word entry = getItem(position);
        holder.titleText.setTag(entry.id);
        String txt = entry.prefixlessText;
        // The text is replaced and refreshed only when it has changed.
        if (!txt.equals(
                holder.titleText.getText())) {
            holder.titleText.setText(txt);
            holder.titleText.refresh();
        }
        // The holder remembers which id its image was requested for, so the callback is asked
        // again only when a different item lands in it.
        if (!holder
            .matchesPosition(entry.id)) {
            ((LessonCallback) listenerRef.get())
                .onSlotImage(
                    holder.checkView,
                    entry.id);
            holder.setPosition(entry.id);
        }
        UserProgress progress1 =
            AppGlobal.getInstance()
                .getContentManager();
        switch (levelType) {
        case IS_L1:
            double groupScore =
                progress1.getGroupScore(
                    entry.id, mode);
            setProgressValue(
                holder.progressBar,
                groupScore);
            break;
        case IS_L2:
            double wordScore =
                progress1.getScore(
                    entry.id, mode);
            setProgressValue(
                holder.progressBar,
                wordScore);
            break;
        case IS_L3:
            double level =
                progress1.getStarCountFor(
                    GameType
                        .values()[entry.id],
                    entry.category, mode);
            // A nonzero value maps to round(level * 3 / 1000), raised to at least 1: 100 gives 0.3
            // and then 1, 500 gives 1.5 and then 2, and 1000 gives 3. Values within 0.001 of zero
            // give 0.
            int iconIndex = 0;
            if (Math.abs(level) > 0.001D) {
                iconIndex = Math.max(1,
                    (int) Math.round(
                        (level * 3D) / 1000D));
            }
            int iconResId =
                ImageResources.getIconResId(
                    iconIndex, 3, mode);
            // The tag caches the resource id on show, so setImageResource runs only when the icon
            // changes.
            Integer iconTag =
                (Integer) holder.imageView
                    .getTag();
            if (iconTag == null
                || iconTag.intValue()
                    != iconResId) {
                holder.imageView
                    .setTag(Integer.valueOf(
                        iconResId));
                holder.imageView.setImageResource(
                    iconResId);
            }
            break;
        }
        // If either the entry id or its category is a category id, both indicators are hidden.
        updateProgressVisibility(
                holder.imageView,
                holder.progressBar,
                WordQueries.isCategoryId(entry.id)
                    || WordQueries.isCategoryId(
                        entry.category));
    }

    /**
     * Tapping another item activates it and selects it with animation. Tapping the current item
     * flips the active state: unchecked becomes active and checked becomes inactive.
     */
    void onItemClicked(View view) {
        boolean isModalToggle = true;
        ItemHolder holder =
            ItemHolder.from(view);
        // Views that do not resolve to a holder are ignored.
        if (holder != null) {
            int viewPos =
                holder.getPosition();
            if (viewPos != currentPosition) {
                isActive = true;
                selectItem(viewPos, holder,
                    true);
            } else {
                currentHolderRef =
                    new WeakReference(
                        holder);
                setActive(
                    holder.isChecked()
                        ? false : isModalToggle);
            }
        }
    }

    /**
     * With the flag clear, the image shows only for IS_L3 and the progress bar only for the other
     * levels; with the flag set, both are hidden.
     */
    private void updateProgressVisibility(
        ImageView imageView,
        ProgressBar progressBar,
        boolean isVisible) {
        if (isVisible
            || levelType != SizeLevel.IS_L3) {
            imageView.setVisibility(
                View.GONE);
        } else {
            imageView.setVisibility(
                View.VISIBLE);
        }
        if (isVisible
            || levelType == SizeLevel.IS_L3) {
            progressBar.setVisibility(
                View.GONE);
        } else {
            progressBar.setVisibility(
                View.VISIBLE);
        }
    }

    /**
     * Scores are scaled by 100 and truncated, so 0.427 gives 42. Work happens only when that
     * integer differs: the bar is zeroed, its max restored, the new value set, and a relayout and
     * a redraw are requested.
     */
    private static void setProgressValue(
        ProgressBar progressbar, double score) {
        int currentMax =
            progressbar.getMax();
        int value = (int) (score * 100D);
        if (progressbar.getProgress()
            != value) {
            progressbar.setMax(0);
            progressbar.setProgress(0);
            progressbar.setMax(currentMax);
            progressbar.setProgress(value);
            progressbar.requestLayout();
            progressbar.invalidate();
        }
    }

    private void setItemsAndRefresh(
        List items1, boolean notify) {
        // A null list is ignored. The list is kept by reference, not copied, so setLevelAll
        // changes the caller's words.
        if (items1 != null) {
            items = items1;
            itemCount = items.size();
            // updateCenterOffset divides by the real count, so it runs only for a nonempty list;
            // an empty list leaves the old offset in place.
            if (items1.size() > 0) {
                updateCenterOffset();
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    // Maps a virtual carousel position onto the real item list.
    private int wrapIndex(int index) {
        // Java's % keeps the sign of the dividend, so negative results are lifted: with 5 items,
        // -7 gives -2 and then 3. This requires itemCount to be above 0.
        int result = index % itemCount;
        while (result < 0) {
            result += itemCount;
        }
        return result;
    }

    private void updateCenterOffset() {
        // This is the largest multiple of the real count not above half the virtual count, so
        // wrapIndex(centerOffset) is 0. With 7 items, 1073741823 / 2 = 536870911, divided by 7
        // gives 76695844, and times 7 gives 536870908.
        centerOffset = getItemCount() / 2
            / getRealCount() * getRealCount();
    }

    // Large virtual count so the carousel can scroll endlessly in both directions.
    @Override
    public int getItemCount() {
        // A large virtual count lets the carousel scroll endlessly in both directions; positions
        // are wrapped in wrapIndex. An emptied list (reset) has no positions to bind.
        return itemCount > 0 ? 1073741823 : 0;
    }

    public ItemHolder createHolder(
        ViewGroup parent, int viewType) {
        // The view is inflated without attaching, because RecyclerView adds it itself.
        ItemHolder holder = new ItemHolder(
            LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_subgroup_item,
                    parent, false),
            this);
        applyLevelStyle(context, holder);
        return holder;
    }

    public void bindAt(int index,
            ItemHolder holder) {
        // Negative positions and null holders are skipped.
        if (index >= 0 && holder != null) {
            bindItem(context, holder, index);
        }
    }

    public void selectItem(int position,
            ItemHolder holder, boolean animate) {
        // Reselecting the same position only updates which holder represents it, and no callback
        // is made.
        if (currentPosition == position) {
            if (currentHolderRef == null
                || currentHolderRef.get()
                    != holder) {
                currentHolderRef =
                    new WeakReference(holder);
            }
        } else {
            ChangeDirection dir =
                ChangeDirection.CD_UNCHANGED;
            // A higher position reports CD_FROM_END and a lower one CD_FROM_START. The first
            // selection, and any selection without animation, reports CD_UNCHANGED.
            if (currentPosition >= 0) {
                dir = position
                    - currentPosition > 0
                        ? ChangeDirection
                            .CD_FROM_END
                        : ChangeDirection
                            .CD_FROM_START;
            }
            // The previous holder is unchecked without animation before the new holder is
            // recorded.
            if (currentHolderRef != null
                && currentHolderRef.get()
                    != null) {
                ((ItemHolder) currentHolderRef
                    .get())
                    .setCheckedAnimated(false,
                        false);
            }
            currentPosition = position;
            currentHolderRef =
                new WeakReference(holder);
            if (isActive && holder != null) {
                holder.setCheckedAnimated(true,
                    animate);
            }
            // The reported position is relative to centerOffset: 536870910 with an offset of
            // 536870908 gives 2. After long scrolls it can be negative or exceed the real count.
            if (listenerRef.get() != null) {
                ((LessonCallback) listenerRef.get())
                    .onPageChanged(
                        currentPosition - centerOffset,
                        getItem(currentPosition),
                        isActive,
                        !animate
                            ? ChangeDirection.CD_UNCHANGED
                            : dir);
            }
        }
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemHolder) holder,
            position);
    }

    /**
     * Only the virtual position and the active flag are saved; restoreState reads them back.
     */
    public void saveState(Bundle outState) {
        outState.putInt("isra_is1",
            currentPosition);
        outState.putBoolean("isra_is2",
            isActive);
    }

    public void bindHolder(ItemHolder holder,
            int position) {
        bindItem(context, holder, position);
    }

    public void setItems(List items) {
        setItemsAndRefresh(items, true);
    }

    /**
     * Does nothing when the flag is unchanged. The held holder is set directly, without animation,
     * and the callback gets CD_UNCHANGED only when a position is selected.
     */
    public void setActive(boolean flag) {
        if (isActive != flag) {
            isActive = flag;
            if (currentHolderRef != null && currentHolderRef
                .get() != null) {
                ((ItemHolder) currentHolderRef
                    .get()).setChecked(flag);
            }
            if (listenerRef.get() != null
                && currentPosition >= 0) {
                ((LessonCallback) listenerRef
                    .get())
                    .onPageChanged(
                        currentPosition - centerOffset,
                        getItem(currentPosition),
                        flag, ChangeDirection.CD_UNCHANGED);
            }
        }
    }

    /**
     * Overlays direction items from the new list, centered on index reference, at virtual
     * positions beside the start, until cancelTransition makes that list current. A running
     * transition is cancelled first, which swaps in its pending list, and the start is then
     * recomputed from stepCount. Returns false when there is no start position. For example, with
     * start 100, direction 3 and forward set, the pivot is 102; with a 10-item list and reference
     * 0, positions 102, 103 and 104 show items 9, 0 and 1. Going backward, the pivot is 100 - 3 -
     * 1 = 96.
     */
    public boolean startTransition(
            List items, int reference,
            int direction, boolean forward,
            int stepCount) {
        int startIndex = currentPosition;
        if (inTransition) {
            cancelTransition();
            startIndex = stepCount + centerOffset
                + ((forward ? -direction
                    : direction));
        }
        if (startIndex < 0) {
            Log.e(tagPrefix,
                "stw >> attempting transition on unitialized adapter");
            return false;
        } else {
            inTransition = true;
            pendingItems = items;
            transitionItems.clear();
            int pivot =
                startIndex + (forward
                    ? (direction / 2) + 1
                    : -(direction / 2) * 3
                        - 1);
            for (int i = 0; i < direction; i++) {
                int index = (reference - direction / 2
                    + i) % items.size();
                while (index < 0) {
                    index += items.size();
                }
                Word entry =
                    (Word) items.get(index);
                transitionItems
                    .append(pivot + i, entry);
            }
            // Rebinds only the overlaid range, so those rows pick up the new entries through
            // getItem.
            notifyItemRangeChanged(pivot, direction);
            return true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void onHolderVisible(int position,
            ItemHolder holder) {
        if (position != currentPosition
            && holder != null
            && holder.checkView
                .getDrawableChecked()) {
            holder.checkView
                .animateChecked(true, false);
        }
    }

    public void restoreState(Bundle bundle) {
        // Missing keys give no selection and an inactive state. The holder reference is not
        // restored; an active bind of the current position records it again.
        currentPosition = bundle.getInt("isra_is1",
            -1);
        isActive = bundle.getBoolean("isra_is2");
    }

    /**
     * Changes the flag without touching any holder or the callback; rows reflect it on their next
     * bind.
     */
    public void setActiveSilently(boolean flag) {
        isActive = flag;
    }

    public boolean isInTransition() {
        return inTransition;
    }

    public void setLevelAll(int levelcat) {
        Word entry;
        // The update clause runs after each body, so every entry fetched gets category levelcat;
        // an empty list is left alone.
        for (Iterator i = items.iterator();
             i.hasNext();
             entry.category = levelcat) {
            entry = (Word) i.next();
        }
    }

    /**
     * Converts a callback-relative position to a virtual one. It is applied only while active, and
     * the holder reference is dropped until the next bind of that position. No callback is made.
     */
    public void setCenterPosition(int newPosition) {
        int adjusted =
            newPosition + centerOffset;
        if (isActive) {
            currentPosition = adjusted;
            currentHolderRef = null;
        }
    }

    public void setMode(int i) {
        mode = i;
    }

    /**
     * Returns true only when a pending list was swapped in through setItems, which also rebinds
     * every row.
     */
    public boolean cancelTransition() {
        boolean cancelled = false;
        if (inTransition) {
            inTransition = false;
            if (pendingItems != null) {
                setItems(pendingItems);
                pendingItems = null;
                pendingPosition = -1;
                cancelled = true;
            }
        }
        return cancelled;
    }

    public Word getItem(int i) {
        // Overlay entries take precedence during a transition; any other position falls back to
        // the wrapped real list.
        if (inTransition) {
            Word entry =
                (Word) transitionItems.get(i);
            if (entry != null) {
                return entry;
            }
        }
        return (Word) items
            .get(wrapIndex(i));
    }

    public SizeLevel getLevelType() {
        return levelType;
    }

    public boolean isActive() {
        return isActive;
    }

    public int getRealCount() {
        return itemCount;
    }

    public int getCenterOffset() {
        return centerOffset;
    }
}
