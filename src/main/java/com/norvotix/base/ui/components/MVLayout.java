/*
 * A FrameLayout that measures itself to a 1.91:1 box fitted inside the size it is offered, and
 * then measures its children within that box.
 */
package com.norvotix.base.ui.components;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.AppUtils;

public class MVLayout extends FrameLayout
{
    private float aspectRatio;
    private boolean widthPriority;

    public MVLayout(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    public MVLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MVLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private Point computeMeasuredSize(int widthMeasureSpec, int heightMeasureSpec)
    {
        Point measuredSize = null;
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        // The shorter side sets the base size. With width priority the box is r * 1.91 by r,
        // otherwise r by r / 1.91; for example, 1080 by 1920 gives 1080 by 565.
        int r = Math.min(w, h);

        float newW = r * (widthPriority ? aspectRatio : 1);
        float newH = r * (widthPriority ? 1 : 1 / aspectRatio);

        // Each check shrinks both sides by the same factor so the ratio holds, and a size of 0
        // skips its check. For example, 1920 by 1080 with width priority starts at 2063 by 1080
        // and ends near 1920 by 1005.
        if ((h > 0) && (newH > h))
        {
            newW *= h / newH;
            newH = h;
        }

        if ((w > 0) && (newW > w))
        {
            newH *= w / newW;
            newW = w;
        }

        // Both sides are passed on as EXACTLY specs, replacing the modes the parent gave.
        measuredSize = new Point(View.MeasureSpec.makeMeasureSpec(Math.round(newW), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(Math.round(newH), View.MeasureSpec.EXACTLY));

        return measuredSize;
    }

    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        // Width priority is chosen once, at construction, from AppUtils.isLandscape.
        widthPriority = AppUtils.isLandscape(context);
        aspectRatio = 1.91f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Point measureSpecSize = computeMeasuredSize(widthMeasureSpec, heightMeasureSpec);

        if (measureSpecSize != null)
        {
            super.onMeasure(measureSpecSize.x, measureSpecSize.y);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
