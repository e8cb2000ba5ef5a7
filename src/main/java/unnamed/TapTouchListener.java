package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tracks one gesture from ACTION_DOWN to ACTION_UP to decide whether a release should swallow the
 * click.
 */
class TapTouchListener implements View.OnTouchListener {
    final BaseGameFragment owner;

    boolean moved;

    Rect tapArea;

    TapTouchListener(BaseGameFragment owner)
    {
        this.owner = owner;
    }

    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param v    The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *             the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            // Tap area is the view's bounds in parent coordinates, inset 30 px on the left and
            // right; e.g. left 100, right 300 gives 130..270.
            tapArea = new Rect(v.getLeft() + 30,
                    v.getTop(), v.getRight() - 30, v.getBottom());
            moved = false;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            moved = true;
        }

        // Event x/y are view-local, so the view's left/top are added to compare in the same parent
        // coordinates as tapArea. tapArea is only set on ACTION_DOWN, so an UP without a prior
        // DOWN would fail here.
        if (action == MotionEvent.ACTION_UP && !tapArea.contains(
                v.getLeft() + (int) event.getX(),
                v.getTop() + (int) event.getY())) {
            // Releasing outside the tap area consumes the event only if the finger moved, which
            // suppresses the click; otherwise the click still goes through.
            return moved;
        }

        return false;
    }
}
