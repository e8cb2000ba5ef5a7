/*
 * A horizontal ProgressBar that draws a marker bitmap over the platform bar and slides it from
 * left to right as progress grows. onSizeChanged decodes the marker resource, scales it to fit the
 * view, and sets the marker's x offset. setProgress either gives the old and new values to a
 * GProgressAnimation or sets the offset at once; animateOffset is the static entry that sets the
 * offset for an in-between value. onDraw paints the bar first and then the marker at that offset.
 */
package com.norvotix.base.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.norvotix.base.R;

import unnamed.GProgressAnimation;

public class GProgressBar extends ProgressBar
{
    private Bitmap progressImage;
    private int progressImageResId;
    private Rect bounds;
    private int imageOffset;
    private GProgressAnimation animation;

    public GProgressBar(Context context)
    {
        super(context);
        init();
    }

    public GProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public GProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Equals progress / (max - 1) * (width - imageWidth), so the marker's left edge is at 0 for
     * progress 0 and at width - imageWidth for progress max - 1. For example, progress 5, max 11,
     * width 1000 and image 100 give 500 - 50 = 450.
     */
    private static int computeImageOffset(float progress, float maxProgress, float progressBarWidth, float imageWidth)
    {
        return Math.round(progress /  (maxProgress - 1) * progressBarWidth - imageWidth / (maxProgress - 1) * progress);
    }

    private void init()
    {
        progressImage = null;
        // A negative id set later through setProgressImageResId removes the marker.
        progressImageResId = R.drawable.game_progress_marker;
        bounds = null;
        imageOffset = 0;
        animation = new GProgressAnimation(this);
    }

    private void updateImageOffset(int progress, float animOffset)
    {
        int maxValue = getMax();

        // Needs a max above 1, since the formula divides by max - 1, and a laid-out width.
        if ((maxValue > 1) && (getWidth() > 0))
        {
            // Without a marker bitmap, the full width is used as the track.
            int imageWidth = (progressImage == null ? 0 : progressImage.getWidth());

            imageOffset = computeImageOffset(progress + animOffset, maxValue, getWidth(), imageWidth);
        }
        else
        {
            imageOffset = 0;
        }
    }

    private void loadProgressImage(Rect bounds, int progressImageResId)
    {
        Bitmap progressDrawable = BitmapFactory.decodeResource(getResources(), progressImageResId);

        // Scales the marker to fit inside bounds while keeping its aspect ratio: a 40 by 80 marker
        // in a 300 by 20 view gets min(7.5, 0.25) = 0.25 and becomes 10 by 20.
        final float newRatio = Math.min(
            (float)bounds.width() / progressDrawable.getWidth(),
            (float)bounds.height() / progressDrawable.getHeight()
        );

        final Rect newBounds = new Rect(
            0, 0,
            Math.round(progressDrawable.getWidth() * newRatio),
            Math.round(progressDrawable.getHeight() * newRatio)
        );

        progressImage = Bitmap.createScaledBitmap(progressDrawable, newBounds.width(), newBounds.height(), false);
    }

    /**
     * Sets only the offset and does not invalidate, so the caller must request the redraw.
     */
    public static void animateOffset(GProgressBar progressBar, int progress, float animOffset)
    {
        progressBar.setAnimOffset(progress, animOffset);
    }

    private void setAnimOffset(int progress, float animOffset)
    {
        updateImageOffset(progress, animOffset);
    }

    @Override
    public synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (progressImage != null)
        {
            canvas.drawBitmap( progressImage, imageOffset, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if ((w > 0) && (h > 0) && ((w != oldw) || (h != oldh)))
        {
            bounds = new Rect(0, 0, w, h);

            if (progressImageResId >= 0)
            {
                loadProgressImage(bounds, progressImageResId);
            }
            else
            {
                progressImage = null;
            }

            // The offset is recomputed because both the view width and the marker width may have
            // changed.
            updateImageOffset(getProgress(), 0);
        }
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        int oldProgress = getProgress();

        super.setProgress(progress);

        // animation is null until init has run, and an unchanged value is not animated.
        if ((animation != null) && (oldProgress != progress))
        {
            animation.setRange(oldProgress, progress);
            startAnimation(animation);
        }
        else
        {
            clearAnimation();
            updateImageOffset(progress, 0);
            invalidate();
        }
    }

    public void setProgressImageResId(int progressImageResId)
    {
        this.progressImageResId = progressImageResId;

        // Before the first layout there are no bounds, so the stored id is loaded later in
        // onSizeChanged, and no marker is drawn until then.
        if ((bounds != null) && (progressImageResId >= 0))
        {
            loadProgressImage(bounds, progressImageResId);
        }
        else
        {
            progressImage = null;
        }
    }
}
