/*
 * ImageView that can compute its own measured size from the drawable's intrinsic dimensions,
 * either keeping the drawable's aspect ratio or making the content area square, and that wraps its
 * background in an InsetPainterDrawable driven by a GradientShadowPainter when a positive radius
 * attribute is set. onMeasure dispatches on scaleMode to one of three measure methods. Each either
 * sets the measured size itself and returns null, or hands the specs back for ImageView's normal
 * measuring. adjustViewBounds, maxWidth and maxHeight are mirrored from their setters so the
 * measure methods can read them. The initialized flag decides whether background setters wrap.
 */
package com.norvotix.base.ui.components;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norvotix.base.R;

import unnamed.CircularProgressBarStyleable;
import unnamed.InsetPainterDrawable;
import unnamed.GradientShadowPainter;
import unnamed.AppUtils;

public class ScalingImageView extends ImageView {
	/**
	 * Values for scaleMode, read from styleable index 0 in init; the default of 0 selects
	 * aspect-ratio measuring.
	 */
	private static final int SCALE_MODE_ASPECT_RATIO = 0;
	private static final int SCALE_MODE_SQUARE_SHORT = 1;
	private static final int SCALE_MODE_SQUARE_LONG  = 2;

	private boolean     initialized;
	private boolean     adjustViewBounds;
	private int         maxWidth;
	private int         maxHeight;
	private int		    scaleMode;
	/**
	 * Rebuilt by updateClipPath after each custom measurement; stays null while there is no shadow
	 * painter.
	 */
	private Path        clipPath;
	/**
	 * Pixel size read in init; any value above zero creates shadowHelper and turns on background
	 * wrapping.
	 */
	private int         radius;

	private GradientShadowPainter shadowHelper;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public ScalingImageView(Context context) {
		super(context);
		initialized = false;
		// Starting the limits at Integer.MAX_VALUE means resolveSize caps nothing until
		// setMaxWidth or setMaxHeight is called.
		maxWidth = Integer.MAX_VALUE;
		maxHeight = Integer.MAX_VALUE;
		init(context, null, 0);
	}

	public ScalingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialized = false;
		init(context, attrs, 0);
	}

	public ScalingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialized = false;
		init(context, attrs, defStyle);
	}

	/**
	 * EXACTLY takes the spec size as is; AT_MOST takes the smallest of the wanted size, the spec
	 * size and the limit; UNSPECIFIED caps only by the limit. Example: wanted 300, AT_MOST 200,
	 * limit Integer.MAX_VALUE gives 200.
	 */
	private static int resolveSize(int result, int maxAllowed, int spec)
	{
		switch (View.MeasureSpec.getMode(spec)) {
			case MeasureSpec.EXACTLY:
				result = View.MeasureSpec.getSize(spec);
				break;

			case MeasureSpec.AT_MOST:
				result = Math.min(result, View.MeasureSpec.getSize(spec));
				result = Math.min(result, maxAllowed);
				break;

			case MeasureSpec.UNSPECIFIED:
				result = Math.min(result, maxAllowed);
				break;
		}
		return result;
	}

	private void updateClipPath(int width, int height)
	{
		// Without a shadow painter the path is left as it was.
		if (shadowHelper != null) {
			if (clipPath == null)
				clipPath = new Path();
			else
				clipPath.reset();

			Rect padding = new Rect();
			shadowHelper.getPadding(padding);

			// Insets by the shadow padding plus one pixel on left, top and right, while the bottom
			// gets only the padding. Example: padding 4 on every side and a 100x50 view give (5,
			// 5, 95, 46).
			RectF offsetRect = new RectF(padding.left + 1, padding.top + 1,
										 width - padding.right - 1, height - padding.bottom);
			clipPath.addRect(offsetRect, Path.Direction.CW);
		}
	}

	/**
	 * Returns the specs unchanged when there is no drawable or no side needs resizing, so
	 * onMeasure lets ImageView measure. Otherwise it sets the measured size itself and returns
	 * null.
	 */
	private Point measureByAspectRatio(int widthSpec, int heightSpec)
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
		{
			return new Point(widthSpec, heightSpec);
		}

		int drawableWidth   = drawable.getIntrinsicWidth();
		int drawableHeight  = drawable.getIntrinsicHeight();

		boolean resizeWidth     = false;
		boolean resizeHeight    = false;

		int specWidth   = View.MeasureSpec.getSize(widthSpec);
		int specHeight  = View.MeasureSpec.getSize(heightSpec);

		// Zero or negative intrinsic sizes, such as the -1 a ColorDrawable reports, are clamped to
		// 1 so the aspect division never divides by zero.
		if (drawableWidth <= 0)  drawableWidth  = 1;
		if (drawableHeight <= 0) drawableHeight = 1;

		float aspect = (float) drawableWidth / drawableHeight;

		// A spec wider than the image marks the width for resizing, and a taller one marks the
		// height. Equal ratios, or adjustViewBounds off, resize nothing.
		if (adjustViewBounds)
		{
			float specAspect = (float)specWidth / specHeight;
			resizeWidth     = specAspect > aspect;
			resizeHeight    = specAspect < aspect;
		}

		int      paddingWidth   = getPaddingLeft() + getPaddingRight();
		int      paddingHeight  = getPaddingTop() + getPaddingBottom();

		if (!resizeWidth && !resizeHeight)
		{
			return new Point(widthSpec, heightSpec);
		}

		int newWidth    = resolveSize(drawableWidth + paddingWidth, maxWidth, widthSpec);
		int newHeight   = resolveSize(drawableHeight + paddingHeight, maxHeight, heightSpec);

		// Example: drawable 200x100 (aspect 2), no padding, both specs EXACTLY 400. specAspect 1 <
		// 2 sets resizeHeight, and resolveSize gives 400x400, whose ratio is not 2. newHeight2 =
		// 400 / 2 = 200, so the view measures 400x200.
		if (aspect != 0.0f && Math.abs(
				(float) (newWidth - paddingWidth) / (newHeight - paddingHeight) - aspect) > 0.0000001)
		{
			boolean done    = false;

			if (resizeWidth)
			{
				int newWidth2 = (int) ((newHeight - paddingHeight) * aspect) + paddingWidth;
				// A recomputed side is taken only if it does not exceed what resolveSize allowed.
				// When the width can't shrink, the height is tried next.
				if (newWidth2 <= newWidth)
				{
					newWidth = newWidth2;
					done = true;
				}
			}

			if (!done & resizeHeight)
			{
				int newHeight2 = (int) ((newWidth - paddingWidth) / aspect) + paddingHeight;
				if (newHeight2 <= newHeight)
					newHeight   = newHeight2;
			}
		}

		// The clip path must follow the final size, so it is rebuilt before the size is committed.
		updateClipPath(newWidth, newHeight);

		setMeasuredDimension(newWidth, newHeight);
		return null;
	}

	/**
	 * The instanceof check stops double wrapping, because applyBackground wraps and then calls
	 * setBackground, which this class overrides to wrap again.
	 */
	private Drawable wrapBackground(Drawable d)
	{
		if (shadowHelper != null && !(d instanceof InsetPainterDrawable))
		{
			Rect offset = new Rect();
			shadowHelper.getPadding(offset);
			d = new InsetPainterDrawable(d, shadowHelper, offset);
		}

		return d;
	}

	/**
	 * Under adjustViewBounds any non-square spec triggers resizing. The width is resolved from its
	 * spec and the height is then set so the content area is square. Example: no padding, drawable
	 * 100x100, widthSpec EXACTLY 300, heightSpec AT_MOST 500: the sizes resolve to 300x100, and
	 * then the height becomes 300.
	 */
	private Point measureSquareLong(int widthSpec, int heightSpec)
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
		{
			return new Point(widthSpec, heightSpec);
		}

		int drawableWidth   = drawable.getIntrinsicWidth();
		int drawableHeight  = drawable.getIntrinsicHeight();

		boolean resize          = false;

		int specWidth   = View.MeasureSpec.getSize(widthSpec);
		int specHeight  = View.MeasureSpec.getSize(heightSpec);

		if (drawableWidth <= 0)  drawableWidth  = 1;
		if (drawableHeight <= 0) drawableHeight = 1;

		if (adjustViewBounds)
		{
			float specAspect = (float)specWidth / specHeight;
			float aspect     = 1.0f;

			resize = specAspect > aspect;
			if (!resize) resize = specAspect < aspect;
		}

		float aspect = 1.0f;
		int      paddingWidth   = getPaddingLeft() + getPaddingRight();
		int      paddingHeight  = getPaddingTop() + getPaddingBottom();

		if (!resize)
		{
			return new Point(widthSpec, heightSpec);
		}

		int newWidth    = resolveSize(drawableWidth + paddingWidth, maxWidth, widthSpec);
		int newHeight   = resolveSize(drawableHeight + paddingHeight, maxHeight, heightSpec);

		if (aspect != 0.0f && Math.abs(
				(float) (newWidth - paddingWidth) / (newHeight - paddingHeight) - aspect) > 0.0000001)
		{
			if (resize)
				newHeight = (int) ((newWidth - paddingWidth) / aspect) + paddingHeight;
		}

		updateClipPath(newWidth, newHeight);

		setMeasuredDimension(newWidth, newHeight);
		return null;
	}

	/**
	 * Same as measureSquareLong, except the resolved height is kept and the width is set to match
	 * it.
	 */
	private Point measureSquareShort(int widthSpec, int heightSpec)
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
		{
			return new Point(widthSpec, heightSpec);
		}

		int drawableWidth   = drawable.getIntrinsicWidth();
		int drawableHeight  = drawable.getIntrinsicHeight();

		boolean resize          = false;

		int specWidth   = View.MeasureSpec.getSize(widthSpec);
		int specHeight  = View.MeasureSpec.getSize(heightSpec);

		if (drawableWidth <= 0)  drawableWidth  = 1;
		if (drawableHeight <= 0) drawableHeight = 1;

		if (adjustViewBounds)
		{
			float specAspect = (float)specWidth / specHeight;
			float aspect     = 1.0f;

			resize = specAspect > aspect;
			if (!resize) resize = specAspect < aspect;
		}

		float aspect = 1.0f;
		int      paddingWidth   = getPaddingLeft() + getPaddingRight();
		int      paddingHeight  = getPaddingTop() + getPaddingBottom();

		if (!resize)
		{
			return new Point(widthSpec, heightSpec);
		}

		int newWidth    = resolveSize(drawableWidth + paddingWidth, maxWidth, widthSpec);
		int newHeight   = resolveSize(drawableHeight + paddingHeight, maxHeight, heightSpec);

		if (aspect != 0.0f && Math.abs(
				(float) (newWidth - paddingWidth) / (newHeight - paddingHeight) - aspect) > 0.0000001)
		{
			if (resize)
			{
				newWidth = (int) ((newHeight - paddingHeight) * aspect) + paddingWidth;
			}
		}

		updateClipPath(newWidth, newHeight);

		setMeasuredDimension(newWidth, newHeight);
		return null;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		// Null means the measure method already called setMeasuredDimension. A Point carries specs
		// for ImageView's own measuring.
		Point size = null;

		switch (scaleMode)
		{
			case SCALE_MODE_ASPECT_RATIO:
				size = measureByAspectRatio(widthSpec, heightSpec);
				break;

			case SCALE_MODE_SQUARE_SHORT:
				size = measureSquareShort(widthSpec, heightSpec);
				break;

			case SCALE_MODE_SQUARE_LONG:
				size = measureSquareLong(widthSpec, heightSpec);
				break;
		}

		if (size != null)
		{
			super.onMeasure(size.x, size.y);
		}
	}

	private void init(Context context, AttributeSet attrs, int defStyle)
	{
		// Set first so every background applied from here on goes through wrapBackground. During
		// the superclass constructor the field still held false, so a background from XML was
		// applied unwrapped and is wrapped below.
		initialized = true;

		// Load attributes
		final TypedArray a = context.obtainStyledAttributes(attrs, CircularProgressBarStyleable.ScalingImageView, defStyle, 0);

		// Index 1 holds the radius, defaulting to the button_elevation dimension, and index 0
		// holds the scale mode.
		radius      = a.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.button_elevation));
		scaleMode   = a.getInteger(0, 0);

		a.recycle();

		if (radius <= 0)
		{
			// With no shadow painter, wrapBackground returns the drawable as is, so the current
			// background is simply set again.
			applyBackground(getBackground());
		}
		else
		{
			if (Build.VERSION.SDK_INT >= 11 &&
					Build.VERSION.SDK_INT <= 17)
				AppUtils.setSoftwareLayer(this, false);

			shadowHelper = new GradientShadowPainter(getResources(), radius);
			Drawable d = getBackground();
			if (d == null)
			{
				// A transparent drawable still gets wrapped so the shadow is painted even with no
				// background.
				d = new ColorDrawable(AppUtils.getColorFromContext(getContext(), android.R.color.transparent));
			}
			applyBackground(d);
		}
	}

	/**
	 * setBackground exists from API 16, and older levels use the deprecated setter. Both are
	 * overridden below, so the drawable passes through wrapBackground a second time.
	 */
	@SuppressLint("NewApi")
	private void applyBackground(Drawable drawable)
	{
		drawable = wrapBackground(drawable);
		if (Build.VERSION.SDK_INT >= 16)
			setBackground(drawable);
		else
			setBackgroundDrawable(drawable);
	}

	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {
		super.setAdjustViewBounds(adjustViewBounds);
		// Mirrored because the measure methods read this flag to decide whether to resize.
		this.adjustViewBounds = adjustViewBounds;
	}

	@Override
	@Deprecated
	public void setBackgroundDrawable(Drawable background) {
		// Before init runs, backgrounds pass through untouched so the superclass constructor can
		// apply one.
		if (initialized)
			super.setBackgroundDrawable(wrapBackground(background));
		else
			super.setBackgroundDrawable(background);
	}

	@Override
	@TargetApi(16)
	public void setBackground(Drawable background) {
		if (initialized)
			super.setBackground(wrapBackground(background));
		else
			super.setBackground(background);
	}

	@Override
	public void setBackgroundResource(int resid) {
		Drawable background = AppUtils.getDrawableFromResources(getResources(), resid);
		// After init the drawable is routed through applyBackground for wrapping. Before that, the
		// superclass handles the resource id itself.
		if (initialized)
			applyBackground(background);
		else
			super.setBackgroundResource(resid);
	}

	@Override
	public void setBackgroundColor(int color) {
		Drawable background = new ColorDrawable(color);
		// Same routing as setBackgroundResource, with a ColorDrawable built from the colour.
		if (initialized)
			applyBackground(background);
		else
			super.setBackgroundColor(color);
	}

	@Override
	public void setMaxHeight(int maxHeight) {
		super.setMaxHeight(maxHeight);
		// Kept for resolveSize, which caps the height in AT_MOST and UNSPECIFIED modes.
		this.maxHeight = maxHeight;
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		super.setMaxWidth(maxWidth);
		this.maxWidth = maxWidth;
	}
}
