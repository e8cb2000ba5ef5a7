package com.norvotix.base.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ToggleButton;

import com.norvotix.base.R;

/**
 * ToggleButton variant of the auto-scaling text, with a looser width limit and a second exact fit
 * for near misses.
 */
public class AutoScaleToggleButton extends ToggleButton {

	// Off screen paint for text measuring
	private Paint paint = new Paint();

	// Current max and min text sizes
	private float maxTextSize, minTextSize;

	/**
	 * Constructors
	 */
	public AutoScaleToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AutoScaleToggleButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context, attrs, defStyle, defStyleRes);
	}

	private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		// get min text size
		
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, defStyleRes);
		minTextSize = typeArray.getDimension(0, context.getResources().getDimension(R.dimen.tv_mw_min_textsize));
		typeArray.recycle();

		// get max text size
		maxTextSize = this.getTextSize();
	}

	public AutoScaleToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.autoScaleTextViewStyle);
	}

	public AutoScaleToggleButton(Context context) {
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
		if (textWidth <= 0 || text == null || text.length() == 0)
			return;

		// Saved so the second search can restart from the original lower bound.
		float initialMinTextSize = minTextSize;
		// Saved so the full range is available again for the next text.
		float initialMaxTextSize = maxTextSize;
		
		// Get the required text width
		int targetWidth = textWidth - this.getPaddingLeft()
				- this.getPaddingRight();

		// Get the text view's paint object
		paint.set(this.getPaint());

		// Binary search between the min and max text sizes, allowing the text
		// to be up to 75% wider than the target width
		while ((maxTextSize - minTextSize) > 0.5f)
		{
			float size = (maxTextSize+minTextSize)/2;
			paint.setTextSize(size);
			// Example: with a 100px target, any size whose text measures under 175px counts as
			// fitting.
			if (paint.measureText(text) >= targetWidth * 1.75f)
				maxTextSize = size;	// too big
			else
				minTextSize = size;	// too small
		}

		// If the text overflows the target width by less than 10%, fit it
		// to the exact width instead
		paint.setTextSize(minTextSize);
		float textWidthF = paint.measureText(text);
		// Example: with a 100px target, text of 100 to 110px at the chosen size is refitted to
		// under 100px; wider text keeps the loose fit.
		if (textWidthF > targetWidth && textWidthF < targetWidth * 1.1f) {
			minTextSize = initialMinTextSize;
			// maxTextSize keeps its narrowed value from the first search, so the second search
			// runs only below it.
			while ((maxTextSize - minTextSize) > 0.5f) {
				float size = (maxTextSize+minTextSize)/2;
				paint.setTextSize(size);
				if (paint.measureText(text) >= targetWidth)
					maxTextSize = size;	// too big
				else
					minTextSize = size;	// too small
			}
		}
		float fittedTextSize = minTextSize;
		minTextSize = initialMinTextSize;
		maxTextSize = initialMaxTextSize;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);
	}


	/**
	 * Set the minimum text size to the given value
	 */
	public void setMinTextSize(float minTextSize) { this.minTextSize = minTextSize; }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		if (w != oldw)
			scaleTextToFit(this.getText().toString(), w, h);
	}
}
