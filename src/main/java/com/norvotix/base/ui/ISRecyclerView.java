/*
 * A looping carousel that keeps one item centered, snaps to whole items after flings and drags,
 * and selects the centered word in the adapter when scrolling stops. The central adapter position
 * is the first visible position plus half the column count, and public indexes differ from it by
 * the adapter's center offset. Requests made before both the adapter and the ColumnLayoutManager
 * are set wait in pending fields and are applied only when setLayoutManager runs with an adapter
 * already set. Scroll events reach the private dispatch methods through the static notify methods,
 * which do the internal handling before forwarding to the two optional listeners.
 */
package com.norvotix.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import unnamed.ColumnLayoutManager;
import unnamed.ISRecyclerScrollListener;
import unnamed.ItemHolder;
import unnamed.LessonCarouselAdapter;
import unnamed.RecyclerScrollListener;
import unnamed.SwipeDirection;
import unnamed.Word;

public class ISRecyclerView extends RecyclerView {

    public ISRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public ISRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ISRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Centers on the word now if it can be found; otherwise keeps the id until setLayoutManager
     * applies it.
     */
    public void setPendingPositionWordId(int wordId) {
        if (this.columnLayoutManager != null) {
            int position = this.findPositionOfWord(wordId);
            if (position != Integer.MIN_VALUE) {
                setCurrentCentralItem(position, false);
                return;
            }
        }
        this.pendingWordId = wordId;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a LessonCarouselAdapter because of the cast.
        this.itemAdapter = (LessonCarouselAdapter)adapter;
        if (adapter != null) {
            this.tag = "isrv" + this.itemAdapter.getLevelType();
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        this.columnLayoutManager = (ColumnLayoutManager)layout;
        if (this.columnLayoutManager != null && this.itemAdapter != null) {
            // Example: 5 columns give halfColumns 2, so the central item is the third visible one.
            this.halfColumns = this.columnLayoutManager.getColumns() / 2;
            if (this.pendingCentralChecked != null) {
                applyCentralChecked(this.pendingCentralChecked);
                this.pendingCentralChecked = null;
            }
            if (this.pendingPosition >= 0) {
                this.pendingPosition = -1;
            }
            // Without a pending word the carousel starts centered on index 0; a pending word that
            // is not found is dropped.
            if (this.pendingWordId == -1) {
                setCurrentCentralItem(0, false);
            } else {
                int position = findPositionOfWord(this.pendingWordId);
                if (position >= 0)
                    setCurrentCentralItem(position, false);
                this.pendingWordId = -1;
            }
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Returning false for slow flings leaves the release to onTouchEvent, which snaps to the
        // nearest item.
        if (Math.abs(velocityX) < this.minFlingVelocity)
            return false;
        // Halves the velocity and clamps it to the maximum: with a maximum of 8000, an input of
        // 9000 becomes 4500. The default fling is never run, so the list only moves to whole
        // positions.
        velocityX = Math.max(-this.maxFlingVelocity, Math.min(velocityX / 2, this.maxFlingVelocity));
        int target = this.computeFlingTarget(velocityX);
        super.smoothScrollToPosition(target);
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        // State 0 is SCROLL_STATE_IDLE, so only a release that leaves no fling running is snapped
        // here.
        if ((event.getAction() == MotionEvent.ACTION_UP ||
            event.getAction() == MotionEvent.ACTION_CANCEL) && this.getScrollState() == 0)
            this.smoothScrollToPosition(this.getFixScrollPos());
        return ret;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not call super: the listener is stored and fed from the dispatch methods, so the
        // internal listener added in init stays registered.
        this.externalScrollListener = listener;
    }

    public void setOnScrollListener(RecyclerScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setCurrentCentralItem(int index, boolean smooth) {
        this.setCurrentCentralItemInternal(index + this.itemAdapter.getCenterOffset(), smooth);
    }

    public int getCurrentCentralItem() {
        return this.getCurrentCentralItemInternal() - this.itemAdapter.getCenterOffset();
    }

    /**
     * Holds the value in pendingCentralChecked until both the adapter and the layout manager are
     * set.
     */
    public void setCentralItemChecked(boolean isChecked) {
        if (this.itemAdapter != null && this.columnLayoutManager != null) {
            this.applyCentralChecked(isChecked);
        } else {
            this.pendingCentralChecked = isChecked;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable savedState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        // Wraps the parent state in a Bundle. "si1" is the public central index, "si2" the central
        // word id, and the adapter adds its own keys.
        bundle.putParcelable("instanceState", savedState);
        if (this.columnLayoutManager != null && this.itemAdapter != null) {
            bundle.putInt("si1", this.currentCentralPosition - this.itemAdapter.getCenterOffset());
            bundle.putInt("si2", this.currentWordId);
        }
        if (this.itemAdapter != null)
            this.itemAdapter.saveState(bundle);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            Parcelable mainState = bundle.getParcelable("instanceState");
            super.onRestoreInstanceState(mainState);
            if (this.itemAdapter != null)
                this.itemAdapter.restoreState(bundle);
            int pendingWordId = bundle.getInt("si2");
            // Bundle.getInt returns 0 when the key is missing, so a word id of 0 is treated as
            // nothing to restore.
            if (pendingWordId > 0)
                setPendingPositionWordId(pendingWordId);
        } else
            super.onRestoreInstanceState(state);
    }

    public int findPositionOfWord(int wordId) {
        return this.findPositionForWord(wordId, SwipeDirection.SD_ANY, 0);
    }

    /**
     * Each attached child must hold an ItemHolder because of the cast.
     */
    public void pauseVisibleItems() {
        for (int i = 0; i < this.getChildCount(); ++i) {
            ItemHolder holder = (ItemHolder)getChildViewHolder(getChildAt(i));
            if (holder != null)
                holder.pause();
        }
    }

    public void cacheVisibleItems() {
        if (this.columnLayoutManager != null && this.itemAdapter != null) {
            for (int i = 0; i < this.columnLayoutManager.getChildCount(); ++i) {
                View child = this.columnLayoutManager.getChildAt(i);
                if (child != null) {
                    ItemHolder holder = (ItemHolder)getChildViewHolder(child);
                    if (holder != null)
                        this.itemAdapter.bindAt(holder.getPosition(), holder);
                }
            }
        }
    }

    private static final float INFLEXION = 0.35F;
    /**
     * About 2.358, since ln 0.78 is about -0.2485 and ln 0.9 about -0.1054.
     */
    private static final float FLING_LOG_RATIO = (float)(Math.log(0.78) / Math.log(0.9));
    private String tag = "isrv";

    private LessonCarouselAdapter itemAdapter;
    private ColumnLayoutManager columnLayoutManager;

    private ISRecyclerScrollListener internalScrollListener;
    private OnScrollListener externalScrollListener;
    private RecyclerScrollListener scrollListener;
    /**
     * Null means no pending value, which is why a Boolean is used instead of a boolean.
     */
    private Boolean pendingCentralChecked;
    private int pendingPosition;
    /**
     * -1 means no word is waiting to be centered.
     */
    private int pendingWordId;
    private int currentWordId;
    private int currentCentralPosition;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int halfColumns;
    private double physicalCoefficient;

    private double computeFlingDuration(double distance) {
        // Returns ln(0.35 x |value| / (scroll friction x physicalCoefficient)); the argument
        // passed in is a fling velocity.
        return Math.log(INFLEXION * Math.abs(distance) / (ViewConfiguration.getScrollFriction() * physicalCoefficient));
    }

    // Distance a fling with the given velocity travels before it stops.
    private double computeDecelerationDistance(double velocity) {
        double millis = computeFlingDuration(velocity);
        // With the ratio of about 2.358 this is about 1.358, so the exponent factor is about
        // 1.736.
        double decay = FLING_LOG_RATIO - 1D;
        double flingFriction = ViewConfiguration.getScrollFriction() * physicalCoefficient;
        return Math.exp(millis * (FLING_LOG_RATIO / decay)) * flingFriction;
    }

    private int computeTargetPosition(int speed, int width, int currentPosition) {
        // Yields +1 or -1; speed must be nonzero or this divides by zero.
        int sign = Math.abs(speed) / speed;
        // Converts the travel distance into whole items. Example: a distance of 900 px with 300 px
        // items and a negative speed gives -3, so the target is three positions back.
        int slowItemCount = (int)Math.round(sign * (int)Math.round(computeDecelerationDistance(sign * speed)) * 1D / width);
        // A short forward fling still moves one item; a short backward one stays put.
        if (slowItemCount == 0 && speed > 0)
            slowItemCount = 1;
        int target = currentPosition + slowItemCount;
        // Clamped to the adapter range so the target is always a valid position.
        target = Math.max(0, Math.min(getAdapter().getItemCount() - 1, target));
        return target;
    }

    private int computeFlingTarget(int speed) {
        if (getChildCount() == 0)
            return 0;
        View child = getChildAt(0);
        int childPosition = child.getLeft();
        int childWidth = child.getWidth();
        int currentPosition = getChildLayoutPosition(child);
        // Integer division aligns to the item that owns most of the start edge: position 10 with
        // left -150 and width 300 stays 10, and left -350 gives 11.
        int alignPosition = currentPosition - childPosition / childWidth;
        if (currentPosition != alignPosition) {
            int offset = childPosition % childWidth;
            currentPosition = alignPosition;
        } else
            currentPosition = alignPosition;
        return this.computeTargetPosition(speed, childWidth, currentPosition);
    }

    private int getFixScrollPos() {
        if (this.getChildCount() == 0) {
            return 0;
        } else {
            int firstVisibleChildView = this.getChildLayoutPosition(this.getChildAt(0));
            View visibleView = this.getChildAt(0);
            // Moves to the next item once more than half of the first child has scrolled off:
            // width 300 and left -180 gives 180 > 150, so the next position is used.
            if (this.getLayoutManager().canScrollHorizontally() && Math.abs(visibleView.getLeft()) > visibleView.getMeasuredWidth() / 2) {
                ++firstVisibleChildView;
            } else if (this.getLayoutManager().canScrollVertically() && Math.abs(visibleView.getTop()) > visibleView.getMeasuredWidth() / 2) {
                ++firstVisibleChildView;
            }

            return firstVisibleChildView;
        }
    }

    /**
     * Searches outward from the current center, one step back then one step forward, for up to
     * realCount steps, so the nearest match wins and a tie prefers the earlier side. wheelCount
     * shifts the result by whole loops of realCount; Integer.MIN_VALUE means not attached or not
     * found.
     */
    private int findPositionForWord(int wordId, SwipeDirection lessonType, int wheelCount) {
        if (this.itemAdapter == null || this.columnLayoutManager == null) {
            return Integer.MIN_VALUE;
        }

        int count = this.itemAdapter.getRealCount();
        int currentPosition = this.columnLayoutManager.findFirstVisibleItemPosition();
        int alignPosition;
        if (currentPosition == -1) {
            // Before anything is laid out, the search starts from the middle of the real items.
            alignPosition = this.itemAdapter.getRealCount() / 2;
        } else {
            alignPosition = currentPosition + (this.halfColumns - this.itemAdapter.getCenterOffset());
        }

        for (int i = 0; i < count; ++i) {
            if ((lessonType == SwipeDirection.SD_START || lessonType == SwipeDirection.SD_ANY) && this.itemAdapter.getItem(alignPosition - i).id == wordId) {
                return alignPosition - i - count * wheelCount;
            }

            if ((lessonType == SwipeDirection.SD_END || lessonType == SwipeDirection.SD_ANY) && this.itemAdapter.getItem(alignPosition + i).id == wordId) {
                return alignPosition + i + count * wheelCount;
            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Every constructor calls this, so the fields always start with their no-pending values and
     * the internal listener is always registered.
     */
    private void init(Context context) {
        this.initPhysicalCoefficient(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        this.minFlingVelocity = config.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        this.pendingWordId = -1;
        this.pendingPosition = -1;
        this.internalScrollListener = new ISRecyclerScrollListener(this);
        super.addOnScrollListener(this.internalScrollListener);
        this.externalScrollListener = null;
        this.scrollListener = null;
        this.pendingCentralChecked = null;
        this.currentCentralPosition = -1;
    }

    // Earth gravity in inches per second squared, scaled to pixels and friction.
    private void initPhysicalCoefficient(Context context) {
        // Example: at density 2 this is 386.0886 x 2 x 160 x 0.84, about 103,781.
        this.physicalCoefficient = 386.0885886511961 * context.getResources().getDisplayMetrics().density * 160.0 * 0.84;
    }

    private void applyCentralChecked(boolean isChecked) {
        if (this.itemAdapter != null)
            this.itemAdapter.setActive(isChecked);
    }

    private void dispatchOnScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The custom listener is always called before the external one.
        if (this.scrollListener != null)
            this.scrollListener.onScrolled(recyclerView, dx, dy);
        if (this.externalScrollListener != null)
            this.externalScrollListener.onScrolled(recyclerView, dx, dy);
    }

    /**
     * Static bridge into the private dispatch for callers that hold the view.
     */
    public static void notifyScrolled(ISRecyclerView rv, RecyclerView recyclerView, int dx, int dy) {
        rv.dispatchOnScrolled(recyclerView, dx, dy);
    }

    private void dispatchScrollState(RecyclerView recyclerView, int newState) {
        // Recentering runs first so the selection below uses the position after any jump.
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
            this.recenterIfNeeded();
        if (this.itemAdapter != null && this.columnLayoutManager != null) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int center = this.getCurrentCentralItemInternal();
                View view = this.columnLayoutManager.findViewByPosition(center);
                // When the adapter's data is in transition, the transition is cancelled and the
                // carousel recenters on the word that was in the middle, so that word stays
                // centered; if it can no longer be found, the current center is selected instead.
                if (this.itemAdapter.isInTransition()) {
                    Word currentWord = this.itemAdapter.getItem(center);
                    this.itemAdapter.cancelTransition();
                    int position = this.findPositionOfWord(currentWord.id);
                    if (position != Integer.MIN_VALUE)
                        this.setCurrentCentralItem(position, false);
                    else
                        this.itemAdapter.selectItem(center, (ItemHolder)getChildViewHolder(view), true);
                } else {
                    this.itemAdapter.selectItem(center, (ItemHolder)getChildViewHolder(view), true);
                }
                // Tells the adapter about every child still attached once scrolling has stopped.
                for (int i = 0; i < this.columnLayoutManager.getChildCount(); ++i) {
                    ItemHolder holder = (ItemHolder)getChildViewHolder(this.columnLayoutManager.getChildAt(i));
                    this.itemAdapter.onHolderVisible(holder.getPosition(), holder);
                }
            }
        }
        // Listeners are told only after selection and recentering, so they see the settled state.
        if (this.scrollListener != null)
            this.scrollListener.onScrollStateChanged(recyclerView, newState);
        if (this.externalScrollListener != null)
            this.externalScrollListener.onScrollStateChanged(recyclerView, newState);
    }

    public static void notifyScrollStateChanged(ISRecyclerView rv, RecyclerView recyclerView, int newState) {
        rv.dispatchScrollState(recyclerView, newState);
    }

    private int getCurrentCentralItemInternal() {
        int current = this.columnLayoutManager.findFirstVisibleItemPosition();
        // Example: first visible 40 with halfColumns 2 gives 42; with nothing laid out it returns
        // the last position set by setCurrentCentralItemInternal.
        return current == -1 ? this.currentCentralPosition : current + this.halfColumns;
    }

    private void setCurrentCentralItemInternal(int index, boolean smooth) {
        // Negative positions are ignored and leave the current selection as it is.
        if (index >= 0) {
            this.currentCentralPosition = index;
            this.currentWordId = this.itemAdapter.getItem(index).id;
            index = index - this.halfColumns;
            // Smooth scrolling is used only when the current center is above 0; otherwise the item
            // is selected at once and the list jumps.
            if (smooth && this.getCurrentCentralItemInternal() > 0) {
                smoothScrollToPosition(index);
            } else {
                View view = this.columnLayoutManager.findViewByPosition(index + this.halfColumns);
                if (view != null) {
                    this.itemAdapter.selectItem(index + this.halfColumns, (ItemHolder)getChildViewHolder(view), false);
                } else {
                    // The item is selected even when its view is not laid out yet, with no holder.
                    this.itemAdapter.selectItem(index + this.halfColumns, null, false);
                }
                if (this.columnLayoutManager != null) {
                    // Scrolling the first visible item to offset 0 puts the target halfColumns
                    // places in: target 42 with halfColumns 2 scrolls 40 to the start.
                    this.columnLayoutManager.scrollToPositionWithOffset(index, 0);
                } else {
                    this.scrollToPosition(index);
                }
            }
        }
    }

    // Jumps back towards the middle of the looping list when the center gets close to either end.
    private void recenterIfNeeded() {
        if (this.itemAdapter != null) {
            int current = this.getCurrentCentralItemInternal();
            int count = this.itemAdapter.getItemCount();
            int half = this.itemAdapter.getRealCount();
            // Example: 1000 items with realCount 100 give a margin of 100; a center at 950 is past
            // 900, so it jumps to public index 50, which becomes 50 plus the center offset
            // internally.
            int margin = count / 10;
            if (current < margin || current > count - margin)
                this.setCurrentCentralItem(current % half, false);
        }
    }
}
