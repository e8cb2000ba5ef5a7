/*
 * A card view that draws a touch ripple through a TouchRevealHelper, clipped to its rounded,
 * padding-inset area, and passes the helper's long-press callbacks to an optional listener. On
 * each draw it also reports the current reveal or long-click circle to a weakly held
 * BoundsListener, so another view can follow the ripple. Touches reach the helper both through
 * interception and through direct handling.
 */
package com.norvotix.base.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norvotix.base.R;

import java.lang.ref.WeakReference;

import unnamed.AppUtils;
import unnamed.BoundsListener;
import unnamed.CircularProgressBarStyleable;
import unnamed.FeedbackCallback;
import unnamed.TouchRevealHelper;

public class RippleCardView extends ARCardView implements FeedbackCallback {
    private float radius;
    private RectF bounds;
    private TouchRevealHelper rippleHelper;
    /**
     * Held weakly so registering a listener does not keep it reachable through this view.
     */
    private WeakReference rippleListener;
    private FeedbackCallback touchAnimListener;

    public RippleCardView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RippleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RippleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Corner radius (index 3) and fallback color (index 2) come from the card styleable; the
        // background resource and isShadowAfter flag come from the button styleable, and each
        // array is recycled before the next is obtained.
        TypedArray a = context.obtainStyledAttributes(attrs, CircularProgressBarStyleable.CardView, defStyleAttr, R.style.RippleCardViewStyle);
        radius = a.getDimensionPixelSize(3,
                getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        int fallbackColor = a.getColor(2,
                AppUtils.getColorFromContext(context, R.color.card_background));
        a.recycle();
        a = context.obtainStyledAttributes(attrs, CircularProgressBarStyleable.MaterialButton, defStyleAttr,
                R.style.RippleCardViewStyle);
        int backgroundFromAttr = a.getResourceId(2,
                android.R.color.transparent);
        boolean isShadowAfter = a.getBoolean(3, false);
        a.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AppUtils.setSoftwareLayer(this, true);
        }

        rippleHelper = new TouchRevealHelper(this, fallbackColor, backgroundFromAttr, isShadowAfter);
        // The helper is told it serves a card and reports long-press events back to this view.
        rippleHelper.setCardView(true);
        rippleHelper.setCallback(this);

        if (isShadowAfter) {
            setOnLongClickListener(rippleHelper);
        }
    }

    public void startRipple(final int x, final int y, final int radius,
                            final BoundsListener callback, final boolean isLongpress) {
        // The callback also becomes the bounds listener, replacing any earlier one.
        rippleListener = new WeakReference(callback);
        rippleHelper.startReveal(x, y, radius, callback, isLongpress);
    }

    /**
     * Both FeedbackCallback methods only relay to touchAnimListener and do nothing while it is
     * null.
     */
    @Override
    public void onLongPressStarted() {
        if (touchAnimListener != null) {
            touchAnimListener.onLongPressStarted();
        }
    }

    @Override
    public void onLongPressCancelled() {
        if (touchAnimListener != null) {
            touchAnimListener.onLongPressCancelled();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the card's own content but before child views, which the framework draws
        // after onDraw.
        rippleHelper.draw(canvas);
        // Reports the active circle once per frame, preferring a running reveal over a long-click
        // animation; nothing is sent once the listener has been collected.
        if (rippleListener != null && rippleListener.get() != null) {
            if (rippleHelper.isRevealing()) {
                ((BoundsListener)rippleListener.get()).onBoundsChanged(rippleHelper.getRevealCenterX(),
                        rippleHelper.getRevealCenterY(), rippleHelper.getRevealRadius(), rippleHelper.getRevealAlpha());
            } else if (rippleHelper.isLongClickRunning()) {
                ((BoundsListener)rippleListener.get()).onBoundsChanged(rippleHelper.getLongClickCenterX(),
                        rippleHelper.getLongClickCenterY(), rippleHelper.getLongClickRadius(), rippleHelper.getLongClickAlpha());
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Seeing events here lets the helper track touches that a child view consumes; the
        // intercept decision is left to super.
        rippleHelper.onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Unlike the buttons, the clip is inset by the view padding, since there is no shadow
        // painter.
        if (oldw != w || oldh != h) {
            Path path = new Path();

            // inset the bounds by padding
            bounds = new RectF(getPaddingLeft(), getPaddingTop(),
                    w - getPaddingRight(), h - getPaddingBottom());
            path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            rippleHelper.setClipPath(path);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        rippleHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setTouchAnimListener(FeedbackCallback callback) {
        touchAnimListener = callback;
    }

    public void setTouchColorRes(int colorRes) {
        rippleHelper.setColorResId(colorRes);
    }

    public void setTouchRippleListener(BoundsListener callback) {
        rippleListener = new WeakReference(callback);
    }
}
