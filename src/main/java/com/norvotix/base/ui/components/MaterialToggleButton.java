/*
 * A toggle button built on AutoScaleToggleButton that, like MaterialButton, wraps its background
 * with a painted path shadow and routes touches, drawing and size changes to a TouchRevealHelper
 * for a ripple. Unlike MaterialButton it creates the PathShadowPainter on every release, never
 * sets platform elevation and has no square mode. init reads the shared style attributes, wraps
 * whatever background the superclass already set, then builds the ripple helper; afterwards every
 * background setter wraps its drawable once through wrapWithShadow.
 */
package com.norvotix.base.ui.components;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.norvotix.base.R;

import unnamed.AppUtils;
import unnamed.CircularProgressBarStyleable;
import unnamed.InsetPainterDrawable;
import unnamed.PathShadowPainter;
import unnamed.ShadowPainter;
import unnamed.TouchRevealHelper;

/**
 * Toggle button with a shadow-wrapped background and a touch ripple, like MaterialButton.
 */

public class MaterialToggleButton extends AutoScaleToggleButton {
    private float radius;
    private int elevation;
    /**
     * Left at its default false during superclass construction, so backgrounds set then pass
     * through unwrapped until init turns it on.
     */
    private boolean wrapBackground;
    private ShadowPainter pathPainter;
    private TouchRevealHelper rippleHelper;

    public MaterialToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MaterialToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public MaterialToggleButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaterialToggleButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        wrapBackground = true;
        // Uses the same attribute indices as MaterialButton: 0 elevation, 1 corner radius, 2
        // background resource, 3 isShadowAfter.
        TypedArray a = context.obtainStyledAttributes(attrs, CircularProgressBarStyleable.MaterialButton, defStyle,
                R.style.MaterialShadowButtonStyle);
        radius = a.getDimensionPixelSize(1,
                getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        elevation = a.getDimensionPixelSize(0,
                getResources().getDimensionPixelSize(R.dimen.button_elevation));
        int backgroundFromAttr = a.getResourceId(2,
                android.R.color.transparent);
        boolean isShadowAfter = a.getBoolean(3, false);
        a.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AppUtils.setSoftwareLayer(this, true);
        }

        // The painter must exist before applyBackground, since wrapWithShadow returns the drawable
        // unwrapped while it is null.
        pathPainter = new PathShadowPainter(getResources(), radius, elevation);
        applyBackground(getBackground());

        int fallbackColor = AppUtils.getColorFromContext(context, R.color.card_background);
        rippleHelper = new TouchRevealHelper(this, fallbackColor, backgroundFromAttr, isShadowAfter);

        // With isShadowAfter the helper also handles long clicks.
        if (isShadowAfter) {
            setOnLongClickListener(rippleHelper);
        }
    }

    /**
     * The chosen setter runs wrapWithShadow again; the InsetPainterDrawable check keeps it to one
     * shadow layer.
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
     * Insets the source by the painter's padding; an already wrapped drawable is returned as is.
     */
    private Drawable wrapWithShadow(Drawable source) {
        if (pathPainter != null && !(source instanceof InsetPainterDrawable)) {
            Rect shadowPadding = new Rect();
            pathPainter.getPadding(shadowPadding);
            return new InsetPainterDrawable(source, pathPainter, shadowPadding);
        }
        return source;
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
    protected void onDraw(Canvas canvas) {
        // Ripple first, then the toggle button's own drawing on top of it.
        rippleHelper.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On a real size change the ripple clip is rebuilt as a rounded rect inset by the shadow
        // padding, so the ripple never covers the shadow band.
        if (oldw != w || oldh != h) {
            Path path = new Path();
            Rect padding = new Rect(0, 0, 0, 0);

            if (pathPainter != null) {
                pathPainter.getPadding(padding);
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
        // Only enabled buttons feed the ripple; super always handles the event and supplies the
        // result.
        if (isEnabled()) {
                rippleHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setBackground(Drawable background) {
        if (wrapBackground) {
            super.setBackground(wrapWithShadow(background));
        } else {
            super.setBackground(background);
        }
    }// setBackground(.)

    @Override
    public void setBackgroundColor(int color) {
        // Wrapping needs a drawable, so the color becomes a ColorDrawable.
        Drawable bg = new ColorDrawable(color);
        if (wrapBackground) {
            applyBackground(bg);
        } else {
            super.setBackgroundColor(color);
        }
    }// setBackgroundColor(.)

    @Deprecated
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
        // Loaded as a drawable first so it can be wrapped; the unwrapped path passes the id to
        // super.
        Drawable background = AppUtils.getDrawableFromResources(getResources(), backgroundResId);
        if (wrapBackground) {
            applyBackground(background);
        } else {
            super.setBackgroundResource(backgroundResId);
        }
    }// setBackgroundResource(.)
    
}// MaterialToggleButton class
