/*
 * A FrameLayout that replaces the offered measure specs with exact ones derived from the shorter
 * offered side and an aspect ratio, widening in landscape and heightening otherwise. The
 * orientation is read once at construction and the ratio is set to 1 there, so as shown the result
 * is a square.
 */
package com.norvotix.base.ui.components;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.AppUtils;

/**
 * Layout sized from the smaller measured side, stretched by the aspect ratio
 * horizontally in landscape and vertically otherwise.
 */
public class SRLayout extends FrameLayout {
    private boolean landscape;
    private float aspectRatio;

    public SRLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SRLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private Point measureAspect(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A side of 0 counts as unknown, so the larger size is used when either is 0; 1080 by 1920
        // gives 1080.
        int shortSide = widthSize > 0 && heightSize > 0 ? Math.min(widthSize, heightSize) : Math.max(widthSize, heightSize);

        float width = shortSide * (landscape ? aspectRatio : 1);
        float height = shortSide * (!landscape ? 1 / aspectRatio : 1);

        // If the stretched shape overflows a known side it is scaled down proportionally, first to
        // fit the height, then the width.
        if (heightSize > 0 && height > heightSize) {
            width *= heightSize / height;
            height = heightSize;
        }

        if (widthSize > 0 && width > widthSize) {
            height *= widthSize / width;
            width = widthSize;
        }

        // Rounded to whole pixels and made EXACTLY, so children are measured against the fixed
        // size.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.round(width), View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.round(height), View.MeasureSpec.EXACTLY);
        return new Point(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.landscape = AppUtils.isLandscape(context);
        this.aspectRatio = 1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point size = measureAspect(widthMeasureSpec, heightMeasureSpec);
        if (size != null) {
            super.onMeasure(size.x, size.y);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}// SRLayout class
