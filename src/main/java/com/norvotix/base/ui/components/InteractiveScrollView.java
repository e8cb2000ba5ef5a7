/*
 * A ScrollView that reports scrolling to a CompletionCallback.
 */
package com.norvotix.base.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.CompletionCallback;

public class InteractiveScrollView extends ScrollView
{
    private CompletionCallback bottomListener;
    private boolean reachedBottom = false;

    public InteractiveScrollView(Context context)
    {
        super(context);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The callback fires on every change of the vertical position, whatever its value, before
        // the superclass handles the change; changes that are only horizontal are ignored.
        if ((bottomListener != null) && (t != oldt))
        {
            bottomListener.onComplete();
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnBottomReachedListener(CompletionCallback listener)
    {
        bottomListener = listener ;
    }
}
