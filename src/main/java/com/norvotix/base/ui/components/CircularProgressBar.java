/*
 * Draws a determinate ProgressBar as a ring: a full background circle, a progress arc that starts
 * at the top, and inner content chosen by innerLayoutType. That content is either a "progress/max"
 * count with an optional subtitle, or a scaled image with a percentage. init reads the styled
 * attributes and the theme text sizes and builds the paints. onSizeChanged then derives the arc
 * rectangle, the inner width and the fitted text sizes that onDraw uses. setProgress either hands
 * the old and new values to a CircularProgressAnimation or sets the arc angle directly, and
 * indeterminate mode falls back to the platform drawing.
 */
package com.norvotix.base.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.norvotix.base.R;

import unnamed.CircularProgressAnimation;
import unnamed.CircularProgressBarStyleable;
import unnamed.ProgressLayoutType;
import unnamed.AppUtils;

public class CircularProgressBar extends ProgressBar
{
    /**
     * Chooses what drawContent draws inside the ring; it is set from styled attribute 0 as an enum
     * ordinal, or through setInnerLayoutType.
     */
    ProgressLayoutType innerLayoutType;

    /**
     * Sweep of the progress arc in degrees, from 0 to 360, recomputed by updateProgressAngle.
     */
    private int progressAngle = 0;
    /**
     * Canvas angles start at the three o'clock position and grow clockwise, so 270 starts the arc
     * at the top.
     */
    private int startAngle = 270;

    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint progressTextPaint;
    private Paint subtitlePaint;
    private Paint bitmapPaint;
    private CircularProgressAnimation animation;
    private RectF arcRect;

    private int strokeWidth;
    private int progressColor;
    private int backgroundColor;
    private int progressTextColor;
    private int subtitleColor;
    private int progressTextSize;
    private int subtitleTextSize;
    /**
     * Upper bounds for the fitted sizes, read in init from the theme's large and small text
     * appearances.
     */
    private int progressTextSizeMax;
    private int subtitleSizeMax;
    private int textBottomMargin;
    private String subtitle;
    private Bitmap progressImage;
    /**
     * Ring width minus four stroke widths; set in onSizeChanged and used as the width budget for
     * the fitted text.
     */
    private int innerWidth = 0;


    public CircularProgressBar(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }


    /**
     * Returns the largest size, counting down from initialSize, at which sampleText is no wider
     * than maxWidth. It stops at 8 even if the text still overflows, and an initialSize of 8 or
     * less is returned unchanged. textPaint is left set to the last size tried.
     */
    private int fitTextSize(Paint textPaint, int maxWidth, int initialSize, String sampleText)
    {
        int textSize = initialSize;
        boolean fits = false;

        // Step down by 1px until text fits the target width (minimum 8px).
        while (!fits && textSize > 8)
        {
            Rect bounds = new Rect();
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(sampleText, 0, sampleText.length(), bounds);

            if (bounds.width() > maxWidth)
            {
                textSize--;
            }
            else
            {
                fits = true;
            }
        }

        return textSize;
    }

    private void updateProgressTextSize()
    {
        // Fits against a fixed sample rather than the live count, so the size stays the same as
        // the numbers change.
        progressTextSize = fitTextSize(progressTextPaint, innerWidth, progressTextSizeMax, "10/100");
    }

    private void updateProgressAngle(int progress, float animOffset)
    {
        int maxValue = getMax();

        // With max 0 or less, or before layout, the arc stays empty instead of being measured
        // against a zero width.
        if ((maxValue > 0) && (getWidth() > 0))
        {
            // Adding the float offset makes the division floating point. For example, progress 3,
            // offset 0.5 and max 10 give round(3.5 / 10 * 360) = 126 degrees, and any overshoot is
            // clamped at a full circle.
            progressAngle = Math.min(360, Math.round((progress + animOffset) / maxValue * 360));
        }
        else
        {
            progressAngle = 0;
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        progressAngle = 0;
        startAngle = 270;

        animation = new CircularProgressAnimation(this);
        arcRect = new RectF(0, 0, 0, 0);
        innerWidth = 0;

        // Indices 0 to 8 below are positions in the CircularProgressBarStyleable array, so they
        // must follow its order. R.style.CircularProgressBarStyle supplies values not set in XML
        // or through defStyle.
        TypedArray a = context.obtainStyledAttributes(attrs,
            CircularProgressBarStyleable.CircularProgressBar, defStyle, R.style.CircularProgressBarStyle);

        // The integer is used directly as an ordinal, so it must lie within the ProgressLayoutType
        // range.
        innerLayoutType = ProgressLayoutType.values()[a.getInt(
            0,
            0
        )];

        strokeWidth = a.getDimensionPixelSize(
            1,
            getResources().getDimensionPixelSize(R.dimen.progress_ring_stroke)
        );

        textBottomMargin = a.getDimensionPixelSize(
            2,
            getResources().getDimensionPixelSize(R.dimen.progress_text_margin)
        );

        progressColor = a.getColor(
            3,
            AppUtils.getColorFromContext(context, R.color.progress_arc));

        backgroundColor = a.getColor(
            4,
            AppUtils.getColorFromContext(context, R.color.progress_ring_bg));

        // The count text defaults to the arc color.
        progressTextColor = a.getColor(
            5,
            progressColor);

        subtitleColor = a.getColor(
            6,
            AppUtils.getColorFromContext(context, R.color.text_highlight));

        subtitle = a.getString(8);

        progressImage = AppUtils.toBitmap(a.getDrawable(7));

        // The TypedArray is recycled before the variable is reused for the two theme lookups
        // below.
        a.recycle();

        TypedValue typedValue = new TypedValue();

        // typedValue.data holds the resolved text appearance style, and its textSize becomes the
        // maximum; -1 is returned when no size is found.
        context.getTheme().resolveAttribute(android.R.attr.textAppearanceLarge, typedValue, true);
        a = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textSize});
        progressTextSizeMax = a.getDimensionPixelSize(0, -1);
        a.recycle();

        context.getTheme().resolveAttribute(android.R.attr.textAppearanceSmall, typedValue, true);
        a = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textSize});
        subtitleSizeMax = a.getDimensionPixelSize(0, -1);
        a.recycle();

        // Sizes start at the maxima, and onSizeChanged shrinks them once the width is known.
        progressTextSize = progressTextSizeMax;
        subtitleTextSize = subtitleSizeMax;

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps give the progress arc rounded ends; the background ring is a closed circle
        // and needs none.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);

        progressTextPaint = new Paint();
        progressTextPaint.setAntiAlias(true);
        progressTextPaint.setStyle(Paint.Style.FILL);
        progressTextPaint.setColor(progressTextColor);

        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setColor(subtitleColor);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
    }

    private void drawContent(Canvas canvas)
    {
        // Layout types not listed here draw only the two rings.
        switch(innerLayoutType)
        {
            case ILT_PROGRESS_TEXT:
            {
                drawProgressText(canvas);
                break;
            }
            case ILT_IMAGE_PROGRESS:
            {
                drawImageProgress(canvas);
                break;
            }
        }
    }

    /**
     * Sets only the angle and does not invalidate, so the caller must request the redraw.
     */
    public static void animateOffset(CircularProgressBar progressBar, int progress, float animOffset)
    {
        progressBar.setAnimOffset(progress, animOffset);
    }

    private void updateSubtitleTextSize()
    {
        // An empty or missing subtitle falls back to a fixed sample word, so a size is still
        // computed.
        String sampleString = (subtitle == null) || (subtitle.isEmpty()) ? "topics" : subtitle;

        // Use 80% of the inner width, leaving 10% margin on each side
        subtitleTextSize = fitTextSize(subtitlePaint, (int)(innerWidth * 0.8f), subtitleSizeMax, sampleString);
    }

    private void drawProgressText(Canvas canvas)
    {
        String progressStr = String.format(AppUtils.getAppLocale(), "%d/%d", getProgress(), getMax());

        progressTextPaint.setTextSize(progressTextSize);

        Rect bounds = new Rect();
        progressTextPaint.getTextBounds(progressStr, 0, progressStr.length(), bounds);

        // The integer division happens before the float conversion: width 200 and text width 61
        // place the text at x 69. y is a baseline that centres the measured text height
        // vertically.
        float x = ((getWidth() - bounds.width()) / 2);
        float y = ((getHeight() + bounds.height()) / 2);

        canvas.drawText(progressStr, x, y, progressTextPaint);

        // The subtitle baseline sits one count-text height below the count's baseline, and the
        // subtitle is centred horizontally by its own bounds.
        float subtitleY = y + bounds.height();
        subtitlePaint.setTextSize(subtitleTextSize);
        // Nothing more is drawn when no subtitle is set.
        if (subtitle == null)
        {
            return;
        }
        subtitlePaint.getTextBounds(subtitle, 0, subtitle.length(), bounds);
        float subtitleX = ((getWidth() - bounds.width()) / 2);

        canvas.drawText(subtitle, subtitleX, subtitleY, subtitlePaint);
    }

    private void drawImageProgress(Canvas canvas)
    {
        // The image is fitted into the upper 60% of the view, inset by 2.3 stroke widths, and
        // ScaleToFit.CENTER keeps its aspect ratio and centres it.
        RectF srcRect = new RectF(0, 0, progressImage.getWidth(), progressImage.getHeight());
        int imageInset = (int)(2.3 * strokeWidth);
        RectF dstRect = new RectF(imageInset, imageInset, getWidth() - imageInset, (int)(getHeight() * 0.6f));

        Matrix matrix = new Matrix();
        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

        canvas.drawBitmap(progressImage, matrix, bitmapPaint);

        // The percentage is rounded up, so 1 of 3 (33.3) shows as 34%.
        String progressStr = String.format(AppUtils.getAppLocale(), "%d",
            (int)Math.ceil((getProgress() * 1.0 / getMax()) * 100)) + "%";

        // The subtitle paint is reused at the count text size.
        subtitlePaint.setTextSize(progressTextSize);

        Rect bounds = new Rect();
        subtitlePaint.getTextBounds(progressStr, 0, progressStr.length(), bounds);

        float imageBottom = getHeight() * 0.6f;
        float textX = ((getWidth() - bounds.width()) / 2);
        // The baseline is the larger of two values: the centre of the band between the image and
        // the ring's bottom, or the image bottom plus text height plus margin. With height 200,
        // stroke 10, text height 20 and margin 8, this gives max(30 + 120 + 10, 148) = 160.
        float textY = (float)Math.max(
            (getHeight() - strokeWidth * 2 - imageBottom) / 2 + imageBottom + bounds.height() / 2,
            (bounds.height() + imageBottom + textBottomMargin)
        );

        canvas.drawText(progressStr, textX, textY, subtitlePaint);
    }

    private void setAnimOffset(int progress, float animOffset)
    {
        updateProgressAngle(progress, animOffset);
    }

    @Override
    public synchronized void onDraw(Canvas canvas)
    {
        if (isIndeterminate())
        {
            super.onDraw(canvas);
        }
        else
        {
            // The background circle is drawn first so the progress arc paints over it.
            canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);
            canvas.drawArc(arcRect, startAngle, progressAngle, false, progressPaint);
            drawContent(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangle and text sizes are rebuilt only for a positive size that actually differs
        // from the previous one.
        if ((w > 0) && (h > 0) && ((w != oldw) || (h != oldh)))
        {
            // For example, width 200 and stroke 10 give 160, and the subtitle is then fitted to
            // 80% of that, 128.
            innerWidth = w - 4 * strokeWidth;

            // Strokes are centred on their path, so insetting by half the stroke keeps the ring
            // inside the view: stroke 10 gives a rectangle from 5 to 195 in a 200-pixel view.
            final int offset = Math.round(strokeWidth / 2f);

            arcRect = new RectF(offset, offset, w - offset, h - offset);

            // The angle stays 0 while the width is 0, so it is recomputed here for progress set
            // before layout.
            updateProgressAngle(getProgress(), 0);
            updateProgressTextSize();
            updateSubtitleTextSize();
        }
    }

    public void setInnerLayoutType(ProgressLayoutType layoutType)
    {
        innerLayoutType = layoutType;
    }

    @Override
    public synchronized void setMax(int max)
    {
        // Zero or negative values are ignored and the previous max is kept.
        if (max > 0)
        {
            super.setMax(max);
        }
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        int oldProgress = getProgress();

        super.setProgress(progress);

        // animation is null until init has run, so earlier calls take the direct path; an
        // unchanged value is not animated either.
        if ((animation != null) && (oldProgress != progress))
        {
            animation.setRange(oldProgress, progress, getMax());
            startAnimation(animation);
        }
        else
        {
            // Removes any running animation before the angle is set directly.
            clearAnimation();
            updateProgressAngle(progress, 0);
            invalidate();
        }
    }
}
