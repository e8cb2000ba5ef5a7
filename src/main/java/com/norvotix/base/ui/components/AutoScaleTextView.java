package com.norvotix.base.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.norvotix.base.R;

import java.util.HashMap;

/**
 * TextView that shrinks its text size so a single line fits the width between the paddings.
 */
public class AutoScaleTextView extends TextView {

	// Off screen paint for text measuring
	private Paint paint = new Paint();

	// Current max and min text sizes
	private float maxTextSize, minTextSize;

	// The sizes each new fit starts from
	private float initialMaxTextSize, initialMinTextSize;

	// Fitted sizes by width, start size and text, shared by all views; emptied by resetTextCache
	private static final HashMap<String, Float> textSizeCache = new HashMap<String, Float>();

	/**
	 * Constructors
	 */
	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// get min text size
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
		// Attribute index 0 of the styleable array is the minimum size; without it the dimension
		// resource is the floor.
		minTextSize = a.getDimension(0, context.getResources().getDimension(R.dimen.tv_is_min_textsize));
		a.recycle();

		// get max text size
		maxTextSize = this.getTextSize();
		initialMinTextSize = minTextSize;
		initialMaxTextSize = maxTextSize;
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.autoScaleTextViewStyle);
	}

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	/**
	 * When the text changes, refit it to the current width
	 */
	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		scaleTextToFit(text.toString(), getWidth(), getHeight());
	}

	/**
	 * Resize the text size with default width and height
	 */
	private void scaleTextToFit(String text, int textWidth, int textHeight) 
	{
		// Before layout the width is 0, so nothing is scaled until onSizeChanged reports a real
		// width.
		if (textWidth <= 0 || text == null || text.length() == 0)
			return;

		// Each fit searches the whole range from the start sizes
		maxTextSize = initialMaxTextSize;
		minTextSize = initialMinTextSize;

		// Get the required text width
		int targetWidth = textWidth - this.getPaddingLeft()
				- this.getPaddingRight();

		// Get the text view's paint object
		paint.set(this.getPaint());

		// Binary search between the min and max text sizes until they are
		// close enough
		while ((maxTextSize - minTextSize) > 0.5f)
		{
			float size = (maxTextSize+minTextSize)/2;
			paint.setTextSize(size);
			if (paint.measureText(text) >= targetWidth)
				maxTextSize = size;	// too big
			else
				minTextSize = size;	// too small
		}

		// force scaling to the new min size
		setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
	}

	/**
	 * Forgets every fitted size, so the next refresh measures again.
	 */
	public static void resetTextCache() { textSizeCache.clear(); }

	/**
	 * Fits the current text again from the start sizes; sizes fitted before for the same width and
	 * text come from the cache.
	 */
	public void refresh()
	{
		String text = this.getText().toString();
		String key = getWidth() + ":" + initialMaxTextSize + ":" + initialMinTextSize + ":" + text;
		Float size = textSizeCache.get(key);
		if (size != null)
		{
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			return;
		}
		scaleTextToFit(text, getWidth(), getHeight());
		// Nothing is fitted before layout or for an empty text, so nothing is kept then.
		if (getWidth() > 0 && text.length() > 0)
			textSizeCache.put(key, minTextSize);
	}

	/**
	 * Set the minimum text size to the given value
	 */
	public void setMinTextSize(float minTextSize) { this.initialMinTextSize = minTextSize; }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		// Only width changes matter, since fitting depends on width alone.
		if (w != oldw)
			scaleTextToFit(this.getText().toString(), w, h);
	}
}
