/*
 * Holds the views of one carousel item and drives its touch feedback. A long press dims the title
 * to half opacity; lifting, cancelling, sliding out past the touch slop, or pause restores it. The
 * checked state is kept as a Boolean tag on the click area and mirrored into the check view, and
 * the item position is kept as a tag on the check view. The holder places a weak reference to
 * itself on the click area, so from can recover it from that view. Both listeners return false and
 * leave the events unconsumed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norvotix.base.ui.components.AutoScaleTextView;
import com.norvotix.base.ui.components.ISImageView;

import java.lang.ref.WeakReference;

public final class ItemHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnTouchListener {
    final ISImageView checkView;
    final ImageView imageView;
    final ProgressBar progressBar;
    final View clickArea;
    final float touchSlop;
    final LessonCarouselAdapter listener;
    final View itemView;
    final AutoScaleTextView titleText;

    public ItemHolder(View v, LessonCarouselAdapter listener) {
        super(v);

        this.listener = listener;
        itemView = v;
        titleText = (AutoScaleTextView) v.findViewById(R.id.layout_grid_text);
        imageView = (ImageView) v.findViewById(R.id.layout_subgroup_item_img);
        progressBar = (ProgressBar) v.findViewById(R.id.layout_grid_progress);
        checkView = (ISImageView) v.findViewById(R.id.layout_subgroup_item_icon);
        clickArea = v.findViewById(R.id.layout_grid_full_size);
        // The touch and long-click listeners go on the click area, not on the whole item view.
        clickArea.setOnTouchListener(this);
        clickArea.setOnLongClickListener(this);

        // setChecked(false) stores the checked tag here. Without it, isChecked would unbox a null
        // tag and throw NullPointerException.
        tagClickArea();
        setChecked(false);
        // The platform's scaled slop in pixels, used by onTouch as a margin around the view.
        touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
    }

    @SuppressLint("NewApi")
    private void dimTitle() {
        // setAlpha needs API 11; on older devices the title stays unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            titleText.setAlpha(0.5f);
    }

    @SuppressLint("NewApi")
    private void restoreTitle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            titleText.setAlpha(1f);
    }

    private void tagClickArea() {
        // The view keeps only a weak reference to its holder.
        clickArea.setTag(R.id.layout_grid_full_size, new WeakReference<>(this));
    }

    public static ItemHolder from(View view) {
        // Returns null for a view without this tag, such as any view other than a holder's click
        // area, or once the holder has been collected.
        final WeakReference ref = (WeakReference) view.getTag(R.id.layout_grid_full_size);
        return ref != null ? (ItemHolder) ref.get() : null;
    }

    public boolean isChecked() {
        // Relies on the tag the constructor always sets; it is never null after construction.
        return (Boolean) clickArea.getTag(R.id.layout_subgroup_item_parent);
    }

    public void setCheckedAnimated(boolean checked, boolean withAnimation) {
        clickArea.setTag(R.id.layout_subgroup_item_parent, checked);
        // Animates only when asked to and when the drawable's shown state differs from the new
        // one. For example, checking an already checked view switches without animation.
        checkView.setChecked(checked, withAnimation && checkView.getDrawableChecked() != checked);
    }

    public void setChecked(boolean checked) {
        setCheckedAnimated(checked, true);
    }

    /**
     * Stores the given position in the check view's tag.
     *
     * @param position position to store
     */
    public void setPosition(int position) {
        checkView.setTag(R.id.layout_subgroup_item_icon, position);
    }

    /**
     * Compares the position stored in the check view's tag with the given one.
     *
     * @param position position to compare
     * @return true if matches, otherwise false
     */
    public boolean matchesPosition(int position) {
        Integer tagPosition = (Integer) checkView.getTag(R.id.layout_subgroup_item_icon);
        // Also returns false when no position has been stored yet.
        return tagPosition != null && tagPosition.equals(position);
    }

    @Override
    public boolean onLongClick(View v) {
        // Dims the title while the press is held; returning false leaves the long click
        // unconsumed.
        dimTitle();

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // When AppUtils.isPointInView reports the point outside the view, with touchSlop
                // passed as the margin, the title is restored before the finger lifts.
                if (!AppUtils.isPointInView(v, event.getX(), event.getY(), touchSlop))
                    restoreTitle();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restoreTitle();
                break;
        }

        // Returning false lets the click area's own touch handling run, which is what detects the
        // long click.
        return false;
    }

    /**
     * The screen is pausing: no lift may follow a long press, so the title gets its full look back.
     */
    public void pause() {
        restoreTitle();
    }

    public void reset() {
        // Drops the bitmaps and drawables so a reused holder does not show the previous item's
        // images.
        imageView.setImageBitmap(null);
        checkView.setImageBitmap(null);
        checkView.setImageBitmap(null);
        checkView.clearDrawables();
    }
}
