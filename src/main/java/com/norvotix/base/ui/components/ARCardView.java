package com.norvotix.base.ui.components;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import unnamed.ArlLayoutType;

/**
 * CardView that can keep an aspect ratio: ARL_IMAGE makes it a square as large as the offered
 * space allows, ARL_IMAGE_TEXT a square picture with a label band below (width : height = 3 : 4).
 * With no mode set it measures as a plain CardView.
 */
public class ARCardView extends CardView {
    private ArlLayoutType layoutMode;

    public ARCardView(Context context) {
        super(context);
    }

    public ARCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setARLayoutMode(ArlLayoutType mode) {
        if (layoutMode != mode) {
            layoutMode = mode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutMode == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Width per height, in quarters: 4/4 for the square, 3/4 with the label band.
        int quarters;
        switch (layoutMode) {
            case ARL_IMAGE:
                quarters = 4;
                break;
            default:
                quarters = 3;
                break;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unbounded side does not limit the size; the width then follows the height.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            width = height * quarters / 4;
        else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
            width = Math.min(width, height * quarters / 4);
        height = width * 4 / quarters;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
