/*
 * An ImageView that switches between a normal and a checked drawable. When both drawables are set,
 * it shows a TransitionDrawable of the two and moves between its layers, either over 150 ms or
 * instantly. With only one set, that drawable is shown directly when it matches the state. checked
 * is the requested state and drawableChecked is the one on screen; setChecked runs a transition
 * only when they differ.
 */
package com.norvotix.base.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ISImageView extends ImageView
{
    private boolean checked;
    private Drawable normalDrawable;
    private Drawable checkedDrawable;
    /**
     * Layer 0 is the normal drawable and layer 1 the checked one.
     */
    private TransitionDrawable transition;
    private boolean drawableChecked;

    public ISImageView(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    public ISImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ISImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ISImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        checked = false;
        normalDrawable = null;
        checkedDrawable = null;
        transition = null;
        drawableChecked = false;
        setWillNotDraw(false);
    }

    private void showWithTransition(boolean animate)
    {
        // Rebuilt on each drawable change, which replaces any earlier transition and its progress.
        transition = new TransitionDrawable(new Drawable[]{normalDrawable, checkedDrawable});
        // With cross-fade off, the normal layer stays opaque while the checked layer fades in over
        // it.
        transition.setCrossFadeEnabled(false);
        setImageDrawable(transition);
        drawableChecked = false;

        if (animate)
        {
            // A zero-duration transition moves straight to the checked layer, so a checked view
            // shows it without animating.
            transition.startTransition(0);
            drawableChecked = true;
        }
    }

    /**
     * Leaves the current transition and the displayed image in place.
     */
    public void clearDrawables()
    {
        normalDrawable = null;
        checkedDrawable = null;
    }

    /**
     * currChecked is the state now on screen: true reverses to the normal layer, and false runs
     * forward to the checked one. drawableChecked is then set to the opposite.
     */
    public void animateChecked(boolean currChecked, boolean animate)
    {
        if (transition != null)
        {
            if (currChecked)
            {
                transition.reverseTransition(animate ? 150 : 0);
            }
            else
            {
                transition.startTransition(animate ? 150 : 0);
            }

            drawableChecked = !currChecked;
        }
    }

    public boolean getChecked()
    {
        return checked;
    }

    public boolean getDrawableChecked()
    {
        return drawableChecked;
    }

    public void setChecked(boolean checked)
    {
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean animate)
    {
        if (checked != this.checked)
        {
            this.checked = checked;

            if ((checked != drawableChecked) && (transition != null))
            {
                // Passing !checked as the on-screen state moves the display to the new checked
                // value.
                animateChecked(!checked, animate);
            }
        }
    }

    public void setCheckedImageDrawable(Drawable checkedDrawable)
    {
        if (this.checkedDrawable != checkedDrawable)
        {
            this.checkedDrawable = checkedDrawable;

            if (normalDrawable != null)
            {
                // With both drawables present, the transition is rebuilt and set to the current
                // state without animating.
                showWithTransition(checked);
            }
            else if (checked)
            {
                // A checked drawable on its own is shown only while the view is checked.
                drawableChecked = true;
                setImageDrawable(checkedDrawable);
            }
        }
    }

    public void setNormalImageDrawable(Drawable normalDrawable)
    {
        if (this.normalDrawable != normalDrawable)
        {
            this.normalDrawable = normalDrawable;

            if (checkedDrawable != null)
            {
                showWithTransition(checked);
            }
            else if (!checked)
            {
                drawableChecked = false;
                setImageDrawable(normalDrawable);
            }
        }
    }
}
