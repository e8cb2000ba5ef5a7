/*
 * A ViewPager whose swiping can be turned off with setPagingEnabled and which, when disabled
 * through setEnabled(false), consumes every touch itself. Touch handling wraps the base pager's
 * interception and touch processing, reporting IllegalArgumentException and
 * ArrayIndexOutOfBoundsException to Analytics instead of letting them propagate, while drawing
 * drops NullPointerException. Key handling adds two rules: with a non-zero focus shift, DPAD
 * center toggles a CompoundButton found by id arithmetic; with paging off, left, right and tab
 * presses that find no other focus target inside the pager are consumed before the base pager sees
 * them.
 */
package com.norvotix.english.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.KeyEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

public class UserViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    /**
     * Zero turns the DPAD center toggle off.
     */
    private int focusShift = 0;

    public UserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A failure inside the base drawing is dropped, so that frame may be drawn incompletely
        // rather than crashing.
        try {
            super.dispatchDraw(canvas);
        } catch (NullPointerException e) {
            // Do nothing.
        }
    }

    /**
     * DPAD center toggles the compound button found at the focused view's id
     * plus the focus shift; while paging is disabled, focus keys that would
     * leave the current page are consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // True tells the caller the event was consumed.
        boolean result = true;

        if (!isEnabled()) {
            // A disabled pager gets stock key handling and neither extra rule.
            return super.dispatchKeyEvent(event);

        } else {

            if (focusShift != 0) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    final int keyCode = event.getKeyCode();
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        View currentFocused = findFocus();
                        // Focus on the pager itself counts as no focused child.
                        if (currentFocused == this) {
                            currentFocused = null;
                        }
                        if (currentFocused != null) {
                            // Example: focused id 100 with shift 5 toggles the view with id 105,
                            // which must be a CompoundButton for the cast to succeed.
                            final int targetId = currentFocused.getId() + focusShift;

                            final View toCheck = findViewById(targetId);
                            if (toCheck != null) {
                                CompoundButton check = (CompoundButton) toCheck;
                                check.setChecked(!check.isChecked());
                                // Consumed, so the focused view is not also clicked by the same
                                // press.
                                return result;
                            }
                        }
                    }
                }
            }

            if (!pagingEnabled) {

                boolean handled = false;
                // Only ACTION_DOWN is inspected; key-up events and other keys fall through to the
                // base handling.
                int direction = -1;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        handled = true;
                        direction = View.FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        handled = true;
                        direction = View.FOCUS_RIGHT;
                        break;
                    case KeyEvent.KEYCODE_TAB:
                        if (KeyEventCompat.hasNoModifiers(event)) {
                            handled = true;
                            direction = View.FOCUS_FORWARD;
                        } else if (KeyEventCompat.hasModifiers(event, KeyEvent.META_SHIFT_ON)) {
                            handled = true;
                            direction = View.FOCUS_BACKWARD;
                        }
                        break;
                    }
                }

                if (handled) {
                    View currentFocused = findFocus();
                    if (currentFocused == this) {
                        currentFocused = null;
                    }
                    final FocusFinder finder = FocusFinder.getInstance();
                    final View nextFocused = finder.findNextFocus(this, currentFocused, direction);
                    // With no other focusable view in that direction the key is consumed, so it
                    // cannot turn the page; otherwise the base handling moves focus.
                    if ((nextFocused == null || nextFocused == currentFocused)
                            && (direction == View.FOCUS_LEFT || direction == View.FOCUS_BACKWARD
                                    || direction == View.FOCUS_RIGHT || direction == View.FOCUS_FORWARD)) {
                        return result;
                    }

                }
            }

            return super.dispatchKeyEvent(event);

        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean result = false;

        if (!isEnabled()) {
            // Disabled: every touch is intercepted so children receive none, and onTouchEvent
            // below consumes it.
            result = true;
        } else {
            // Enabled with paging off leaves result false, so touches go to children and the pager
            // never starts a drag.
            if (pagingEnabled) {
                try {
                    // A failing base call is reported and treated as not intercepted.
                    result = super.onInterceptTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();

                    Analytics.reportException(getContext(), e, false);

                } catch (ArrayIndexOutOfBoundsException e) {
                    Analytics.reportException(getContext(), e, false);
                    e.printStackTrace();
                }
            }
        }

        return result;

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = false;

        if (!isEnabled()) {
            // Consuming here keeps the disabled pager's touches from going anywhere else.
            result = true;
        } else {

            if (pagingEnabled) {
                try {
                    // A failing base call is reported and the event counts as not consumed.
                    result = super.onTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Analytics.reportException(getContext(), e, false);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Analytics.reportException(getContext(), e, false);
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * Offset added to the focused view's id to find the compound button
     * toggled by DPAD center.
     */
    public void setFocusShift(final int shift) {
        focusShift = shift;
    }

    public void setPagingEnabled(boolean value) {
        // Takes effect from the next touch or key event; the current page does not change.
        pagingEnabled = value;
    }
}
