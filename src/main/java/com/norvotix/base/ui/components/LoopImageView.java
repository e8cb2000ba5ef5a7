/*
 * An ImageView whose bitmap scrolls horizontally and wraps around. Each new bitmap image is kept
 * as the source, and a buffer bitmap of the same size is allocated for it. scrollBy and snapTo
 * move an offset measured in view pixels. redraw paints the source twice into the buffer, shifted
 * by the matching fraction of the bitmap width, and then shows the buffer as the image.
 */
package com.norvotix.base.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoopImageView extends ImageView
{
    /**
     * Bitmap drawn by redraw and shown as the image; it is recycled and replaced when the source
     * changes.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private BitmapDrawable sourceDrawable;
    /**
     * Scroll position in view pixels, brought into the range 0 to width - 1 by redraw.
     */
    private int offset;

    // This flag is set if buffer image is being set internally. If it's true it prevents
    // prepareBuffer() from working in order to avoid recursive calls
    private boolean updatingBuffer;

    public LoopImageView(Context context)
    {
        super(context);
        init();
    }

    public LoopImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public LoopImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoopImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        offset = 0;
        setWillNotDraw(false);

        updatingBuffer = false;
    }

    private void redraw()
    {
        if ((sourceDrawable != null) && (getWidth() > 0))
        {
            // Java's remainder keeps the sign, so a negative result is shifted up: with width 400,
            // an offset of -100 becomes 300.
            offset %= getWidth();

            if (offset < 0)
            {
                offset = getWidth() + offset;
            }

            final Bitmap bitmap = sourceDrawable.getBitmap();
            final int drawableWidth = bitmap.getWidth();
            // The view-pixel offset is mapped proportionally onto the bitmap: width 400, bitmap
            // width 800 and offset 300 give 600.
            final float fraction = (float)offset / getWidth();
            final float shiftedOffset = drawableWidth * fraction;

            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            bufferCanvas.drawBitmap(bitmap, shiftedOffset, 0, null);
            // The second copy starts one bitmap width further left and fills the gap before the
            // first; at 600, the copies start at -200 and at 600.
            bufferCanvas.drawBitmap(bitmap, shiftedOffset - drawableWidth, 0, null);

            // The flag stops the overridden setImageBitmap from treating the buffer as a new
            // source.
            updatingBuffer = true;
            setImageBitmap(buffer);
            updatingBuffer = false;
        }
    }

    private void prepareBuffer()
    {
        if (!updatingBuffer)
        {
            Drawable drawable = getDrawable();

            // Other drawable types leave the previous source and buffer unchanged.
            if ((drawable != null) && (drawable instanceof BitmapDrawable))
            {
                this.sourceDrawable = (BitmapDrawable) drawable;

                if (buffer != null)
                {
                    buffer.recycle();
                }

                buffer = Bitmap.createBitmap(sourceDrawable.getBitmap().getWidth(),
                    sourceDrawable.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);

                bufferCanvas = new Canvas(buffer);
            }
        }
    }

    public void scrollBy(int pixelValue)
    {
        if (pixelValue != 0)
        {
            offset += pixelValue;

            redraw();
            invalidate();
        }
    }

    public void snapTo(int maxOffset, boolean repaint)
    {
        final int imageWidth = getWidth();

        if (imageWidth == 0)
        {
            offset = 0;
        }
        else
        {
            // maxOffset is the number of snap positions across the view width. The offset is
            // rounded to the nearest multiple of step, with halves rounding up: width 400,
            // maxOffset 4 and offset 260 give 300, offset 240 gives 200, and -60 gives 0.
            final int step = imageWidth / maxOffset;
            final int rem = offset % step;

            offset = (rem >= (step / 2)) ? offset + step - rem : offset - rem;
        }

        // Without repaint, only the offset changes, and it takes effect at the next redraw.
        if (repaint)
        {
            redraw();
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        super.setImageBitmap(bitmap);
        // Each image setter calls prepareBuffer after the platform call, so the buffer follows the
        // new image.
        prepareBuffer();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        prepareBuffer();
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        prepareBuffer();
    }

    @Override
    public void setImageURI(Uri uri)
    {
        super.setImageURI(uri);
        prepareBuffer();
    }
}
