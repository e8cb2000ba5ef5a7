/*
 * ViewPager whose paging can be switched off and which damps vertical finger movement before the
 * pager sees it. onInterceptTouchEvent tracks a smoothed Y in lastTouchY. stabilizeEvent writes
 * that value into each move event for both interception and touch handling.
 * IllegalArgumentException and ArrayIndexOutOfBoundsException from ViewPager's touch code are
 * caught and reported as unhandled.
 */
package com.norvotix.base.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging can be enabled or disabled.
 */
public class UserViewPager extends ViewPager {
    private boolean pagingEnabled;
    /**
     * Smoothed Y shared by both touch methods; only onInterceptTouchEvent updates it.
     */
    private float   lastTouchY;

    public UserViewPager(Context context) {
        super(context);
        init();
    }

    public UserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private MotionEvent stabilizeEvent(MotionEvent ev)
    {
        // setLocation changes the caller's event in place, so later handlers also see the
        // rewritten Y.
        if (ev.getAction() == MotionEvent.ACTION_MOVE)
            ev.setLocation(ev.getX(), lastTouchY);

        return ev;
    }

    @SuppressLint("NewApi")
    private void init()
    {
        pagingEnabled = true;
        setClipToPadding(false);

        // Motion event splitting is available from API 11.
        if (Build.VERSION.SDK_INT >= 11)
            setMotionEventSplittingEnabled(true);

        lastTouchY = 0.0f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (NullPointerException e) {
            // Drawing failures inside ViewPager are ignored.
        }
    }

    public boolean getPagingEnabled() {
        return pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled pager intercepts every event, so its children receive no touches.
        if (!isEnabled()) {
            return true;
        }

        if (pagingEnabled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
                lastTouchY  = ev.getY();
            else
            if (ev.getAction() == MotionEvent.ACTION_MOVE)
            {
                // Moves the tracked Y a sixth of the way toward the finger. Down at 100 and a move
                // to 160 give dy 60 and lastTouchY 110, which stabilizeEvent then writes into the
                // event.
                float dy = ev.getY() - lastTouchY;
                lastTouchY += dy / 6.0f;
            }

            try {
                return super.onInterceptTouchEvent(stabilizeEvent(ev));
            } catch (IllegalArgumentException e) {
                // Treated as not intercepted.
            } catch (ArrayIndexOutOfBoundsException e) {
                // Treated as not intercepted.
            }
        }

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return true;
        }

        // With paging off, or after a caught exception, the event is reported as not consumed.
        if (pagingEnabled) {
            try {
                return super.onTouchEvent(stabilizeEvent(ev));
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
