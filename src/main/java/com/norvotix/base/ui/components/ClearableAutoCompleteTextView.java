/*
 * An AutoCompleteTextView that shows a clear icon at its right end while it holds text, and brings
 * the icon back in step with the text on each pre-draw pass. Touch handling goes to a
 * ClearTouchListener, which reaches the view's state through the static accessors. When a
 * VisibilityListener is set, the Back key is taken before the input method sees it and reported
 * through onHide. Picking a suggestion never writes text into the field.
 */
package com.norvotix.base.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.norvotix.base.R;

import unnamed.ClearTouchListener;
import unnamed.VisibilityListener;
import unnamed.AppUtils;

public class ClearableAutoCompleteTextView extends AutoCompleteTextView
{
    private boolean clearVisible;
    private boolean clearPressed = false;
    private VisibilityListener clearListener = null;
    /**
     * Field initialisers run after the superclass constructor and before init, so init can already
     * use the icon.
     */
    private final Drawable clearIcon = AppUtils.getDrawableFromResources(getResources(), R.drawable.ic_search_clear);

    public ClearableAutoCompleteTextView(Context context)
    {
        super(context);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        final boolean isEmpty = TextUtils.isEmpty(getText());

        // Show the clear icon when there is text
        if (!isEmpty)
        {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        }

        // Records the icon's state so that onPreDraw changes the drawables only when the text
        // switches between empty and non-empty.
        clearVisible = !isEmpty;

        setOnTouchListener(new ClearTouchListener(this));
    }

    public static boolean isClearVisible(ClearableAutoCompleteTextView textView)
    {
        return textView.clearVisible;
    }

    /**
     * Returns the value it was given, so a caller can set and test it in one expression.
     */
    public static boolean setClearPressed(ClearableAutoCompleteTextView textView, boolean clearPressed)
    {
        textView.clearPressed = clearPressed;
        return clearPressed;
    }

    public static Drawable getClearIcon(ClearableAutoCompleteTextView textView)
    {
        return textView.clearIcon;
    }

    public static VisibilityListener getClearListener(ClearableAutoCompleteTextView textView)
    {
        return textView.clearListener;
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem)
    {
        // Do not add completions to text field
        return "";
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event)
    {
        // Without a listener, the Back key follows the normal path and the input method handles it
        // first.
        if ((clearListener != null) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
        {
            KeyEvent.DispatcherState state = getKeyDispatcherState();

            if (state != null)
            {
                // The first down event starts tracking and is consumed; repeated down events fall
                // through to the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
                {
                    state.startTracking(event, this);
                    return true;
                }
                else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event))
                {
                    // Only an up event that matches the tracked, uncancelled down event reports
                    // onHide.
                    clearListener.onHide();
                    return true;
                }
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean onPreDraw()
    {
        boolean result;
        final boolean isEmpty = TextUtils.isEmpty(getText());

        if (isEmpty && clearVisible)
        {
            // Hide icon if text field became empty
            clearVisible = false;

            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            // Returning false cancels the current draw pass, so the next pass draws with the
            // changed compound drawables.
            result = false;
        }
        else if (!isEmpty && !clearVisible)
        {
            // Show icon if text field turned to non-empty
            clearVisible = true;

            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);

            result = false;
        }
        else
        {
            result = super.onPreDraw();
        }

        return result;
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    public void setOnClearListener(VisibilityListener clearListener)
    {
        this.clearListener = clearListener;
    }
}
