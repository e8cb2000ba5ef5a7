/*
 * Handles touches on a ClearableAutoCompleteTextView. When the clear icon is showing and a finger
 * lifts over the right-hand strip the icon occupies, it calls the view's clear listener's onShow
 * and marks clear as pressed; any other lift performs a normal click. Every path returns false, so
 * the view's own touch handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.norvotix.base.ui.components.ClearableAutoCompleteTextView;

public class ClearTouchListener implements View.OnTouchListener {

    final ClearableAutoCompleteTextView editText;

    public ClearTouchListener(ClearableAutoCompleteTextView et) {
        editText = et;
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        if (!ClearableAutoCompleteTextView.isClearVisible(editText))
            return false;

        // Index 2 of the compound drawables is the right-hand one.
        if (editText.getCompoundDrawables()[2] == null)
            return false;

        if (me.getAction() != MotionEvent.ACTION_UP)
            return false;

        // Example: width 400, right padding 16 and an icon 48 wide mean any lift with x above 336
        // counts as hitting the icon.
        if (me.getX() > editText.getWidth() - editText.getPaddingRight() - ClearableAutoCompleteTextView
                .getClearIcon(editText).getIntrinsicWidth()) {
            ClearableAutoCompleteTextView.getClearListener(editText).onShow();
            ClearableAutoCompleteTextView.setClearPressed(editText, true);
        } else {
            view.performClick();
        }

        return false;
    }
}
