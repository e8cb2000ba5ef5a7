/*
 * A Button that paints a rounded shadow behind its background before Lollipop and draws a touch
 * ripple clipped to its rounded face. init reads style attributes, then either builds a
 * PathShadowPainter (below Lollipop) or sets platform elevation, and finally creates the
 * TouchRevealHelper that every touch, draw and size change is routed to. Every background setter
 * passes through wrapWithShadow, which wraps a drawable in an InsetPainterDrawable once the wrap
 * flag is on and a shadow painter exists. onSizeChanged rebuilds the ripple's clip path from the
 * size and the shadow padding, and an optional square mode makes onMeasure force equal sides.
 */
package com.norvotix.base.ui.components;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.norvotix.base.R;

import unnamed.AppUtils;
import unnamed.CircularProgressBarStyleable;
import unnamed.InsetPainterDrawable;
import unnamed.PathShadowPainter;
import unnamed.ShadowPainter;
import unnamed.TouchRevealHelper;

public class MaterialButton extends Button {
    private float radius;
    private int elevation;
    private boolean square;
    /**
     * Still false while the superclass constructor runs, so any background set through these
     * overrides during construction passes through unwrapped; init switches it on.
     */
    private boolean wrapBackground = false;
    /**
     * Null on Lollipop and later, where wrapWithShadow returns drawables unchanged and
     * onSizeChanged uses zero padding.
     */
    private ShadowPainter shadow;
    private TouchRevealHelper rippleHelper;

    /**
     * Builds exact specs for the shorter of the two offered sizes; the Point carries the width
     * spec in x and the height spec in y, not coordinates. For 400 by 300 both become EXACTLY 300;
     * the spec modes are ignored, so a size of 0 on either side yields 0 by 0.
     */
    private static Point measureSquare(int widthMeasureSpec, int heightMeasureSpec) {
        int shortSide = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(shortSide, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(shortSide, View.MeasureSpec.EXACTLY);
        return new Point(widthMeasureSpec, heightMeasureSpec);
    }

    public MaterialButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaterialButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        wrapBackground = true;
        // Attributes are read by index: 0 elevation, 1 corner radius, 2 background resource, 3
        // isShadowAfter, 4 square, with dimension resources as fallbacks for the first two.
        TypedArray a = context.obtainStyledAttributes(attrs, CircularProgressBarStyleable.MaterialButton, defStyle,
                R.style.MaterialShadowButtonStyle);
        radius = a.getDimensionPixelSize(1,
                getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        elevation = a.getDimensionPixelSize(0,
                getResources().getDimensionPixelSize(R.dimen.button_elevation));
        int backgroundFromAttr = a.getResourceId(2,
                android.R.color.transparent);
        boolean isShadowAfter = a.getBoolean(3, false);
        square = a.getBoolean(4, false);
        a.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AppUtils.setSoftwareLayer(this, true);
        }

        // Below Lollipop the shadow is painted, and the background already set is rewrapped now
        // that the painter exists; later releases use the platform elevation instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            shadow = new PathShadowPainter(getResources(), radius, elevation);
            applyBackground(getBackground());
        } else {
            setElevation(elevation);
        }

        int fallbackColor = AppUtils.getColorFromContext(context, R.color.card_background);
        // Every later onDraw, onTouchEvent and onSizeChanged call dereferences this helper.
        rippleHelper = new TouchRevealHelper(this, fallbackColor, backgroundFromAttr, isShadowAfter);

        // With isShadowAfter the helper also serves as the long-click listener.
        if (isShadowAfter) {
            setOnLongClickListener(rippleHelper);
        }
    }

    /**
     * Wraps the drawable and installs it through the setter for the running release; that
     * overridden setter wraps again, but the InsetPainterDrawable check in wrapWithShadow stops a
     * second layer.
     */
    @SuppressLint("NewApi")
    private void applyBackground(Drawable background) {
        Drawable wrapped = wrapWithShadow(background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(wrapped);
        } else {
            this.setBackgroundDrawable(wrapped);
        }
    }

    /**
     * Returns the source unchanged when there is no shadow painter or it is already wrapped, so
     * repeated setter calls never nest shadows; otherwise insets it by the painter's padding.
     */
    private Drawable wrapWithShadow(Drawable source) {
        if (shadow != null && !(source instanceof InsetPainterDrawable)) {
            Rect shadowPadding = new Rect();
            shadow.getPadding(shadowPadding);
            return new InsetPainterDrawable(source, shadow, shadowPadding);
        }
        return source;
    }

    /**
     * Starts the touch reveal animation.
     */
    public void animateRipple(int x, int y, int radius,
                                      Animation.AnimationListener callback) {
        animateRipple(x, y, radius, callback, false);
    }

    /**
     * Starts the touch reveal animation.
     *
     * @param isLongpress Whether the animation is started by a long press
     */
    public void animateRipple(int x, int y, int radius,
                               Animation.AnimationListener callback, boolean isLongpress) {
        rippleHelper.startReveal(x, y, radius, callback, isLongpress);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
    }

    /**
     * @param isSquare true indicates the button should only be as big as the smaller measured
     *                 side.
     */
    public void setIsSquare(boolean isSquare) {
        this.square = isSquare;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is drawn before the button's own drawing so the label stays on top.
        rippleHelper.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square mode measures both sides at the shorter offered size; setIsSquare takes effect
        // only at the next measure pass.
        if (!square) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            Point size = measureSquare(widthMeasureSpec, heightMeasureSpec);
            if (size != null) {
                super.onMeasure(size.x, size.y);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip is rebuilt only on a real size change, inset by the shadow padding so the
        // ripple stays on the button face; for 200 by 80 with 4 px padding on each side the
        // rounded rect spans (4, 4) to (196, 76).
        if (oldw != w || oldh != h) {
            Path path = new Path();
            Rect padding = new Rect(0, 0, 0, 0);

            if (shadow != null) {
                shadow.getPadding(padding);
            }

            // inset the bounds by padding
            RectF bounds = new RectF(padding.left, padding.top,
                    w - padding.right, h - padding.bottom);
            path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            rippleHelper.setClipPath(path);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled buttons get no ripple, yet the event still reaches super, so default handling
        // and the return value are unchanged.
        if (isEnabled()) {
                rippleHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setBackground(Drawable background) {
        // While wrapBackground is on, each background path wraps its drawable; before init sets
        // it, plain superclass behavior applies.
        if (wrapBackground) {
            super.setBackground(wrapWithShadow(background));
        } else {
            super.setBackground(background);
        }
    }// setBackground(.)

    @Override
    public void setBackgroundColor(int color) {
        // The color becomes a ColorDrawable so it can be wrapped with the shadow like any other
        // background.
        Drawable bg = new ColorDrawable(color);
        if (wrapBackground) {
            applyBackground(bg);
        } else {
            super.setBackgroundColor(color);
        }
    }// setBackgroundColor(.)

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (wrapBackground) {
            super.setBackgroundDrawable(wrapWithShadow(background));
        } else {
            super.setBackgroundDrawable(background);
        }
    }// setBackgroundDrawable(.)

    @Override
    public void setBackgroundResource(int backgroundResId) {
        // The drawable is loaded up front so it can be wrapped; the unwrapped path hands only the
        // id to super.
        Drawable background = AppUtils.getDrawableFromResources(getResources(), backgroundResId);
        if (wrapBackground) {
            applyBackground(background);
        } else {
            super.setBackgroundResource(backgroundResId);
        }
    }// setBackgroundResource(.)

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }// setEnabled(.)
}
