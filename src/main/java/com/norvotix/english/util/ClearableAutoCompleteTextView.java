/*
 * An AutoCompleteTextView that draws a clear icon as its right compound drawable and installs a
 * TouchClearListener for touches in every constructor. It holds a replaceable OnClearListener,
 * which starts as a DefaultClearListener bound to this view.
 */
package com.norvotix.english.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.norvotix.english.R;

public class ClearableAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Field initializers run before any constructor body, so the icon is loaded by the time
     * setupClearButton draws it.
     */
    public Drawable clearDrawable = getResources().getDrawable(R.drawable.abb_search_cancel);
    boolean clearVisible = false;
    private final DefaultClearListener defaultClearListener = new DefaultClearListener(this);

    OnClearListener clearListener = defaultClearListener;

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        setupClearButton();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClearButton();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setupClearButton();
    }

    void setupClearButton() {
        // Uses the drawable held at construction time; setImgClearButton later replaces both the
        // field and the drawn icon.
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);

        setOnTouchListener(new TouchClearListener(this));
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Picking a suggestion replaces the field's text with an empty string instead of the
        // item's text.
        return "";
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setImgClearButton(Drawable img) {
        // Only the right slot gets the icon; the left, top and bottom drawables are cleared.
        clearDrawable = img;
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
    }

    public void setOnClearListener(final OnClearListener l) {
        clearListener = l;
    }
}
