/*
 * An image view that can tint its bitmap differently inside and outside a circle, or clip the
 * image to that circle. setRipplePos sets the circle and builds the clip path, setRippleColorRes
 * and the alpha setters build SRC_ATOP color filters for the two paints, and onDraw picks a path
 * by mode. RM_TRANSPARENT draws the bitmap itself, RM_CLIP clips before the normal ImageView
 * drawing, and RM_NONE draws normally.
 */
package com.norvotix.base.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.norvotix.base.R;

import unnamed.AppUtils;
import unnamed.BackgroundMode;

/**
 * ImageView that can clip or tint its image inside a circle grown from a center point.
 */

public class RippleImageView extends ImageView {
    private BackgroundMode rippleMode;
    private Point center;
    private int rippleRadius = 0;
    /**
     * Extra shift subtracted from the circle center along with the view's left and top.
     */
    private int offset;
    private int rippleColor;
    private int rippleOutAlpha;
    private int rippleInAlpha;
    private Paint outPaint;
    private Paint inPaint;
    private Rect bounds;
    private Path clipPath;

    public RippleImageView(Context context) {
        super(context);
        init(context);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RippleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RippleImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // A software layer is set only from API 11 through 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AppUtils.setSoftwareLayer(this, true);
        }

        rippleInAlpha = 255;
        rippleOutAlpha = 255;
        rippleMode = BackgroundMode.RM_NONE;
        offset = context.getResources().getDimensionPixelSize(R.dimen.ripple_offset);
        inPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        outPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }// init(.)

    private void drawRipple(Canvas canvas) {
        // A radius of 0 or less means no circle, so the whole image gets the outside tint. A
        // positive radius is only set by setRipplePos, which also sets center, so the lazy
        // updateClipPath below always has a center.
        if (rippleRadius <= 0) {
            drawImage(canvas, this.outPaint);
            return;
        }

        if (clipPath == null) {
            updateClipPath();
        }

        // Inside the circle the image is drawn with the inside tint.
        try {
            canvas.clipPath(clipPath);
            drawImage(canvas, this.inPaint);
        } catch (UnsupportedOperationException e) {
            // clipPath is not supported on every canvas
        }

        // XOR of the circle clip with the full bounds leaves the area outside the circle, which
        // gets the outside tint; bounds comes from onSizeChanged, so this needs a laid-out view.
        canvas.clipRect(bounds, Region.Op.XOR);
        drawImage(canvas, this.outPaint);
    }// drawRipple(.)

    private void drawImage(Canvas canvas, Paint paint) {
        // The drawable must be a BitmapDrawable; it is scaled to fit the whole view, centered with
        // its aspect kept, ignoring scale type and padding. A 100 by 50 bitmap in a 200 by 200
        // view is drawn at 200 by 100, 50 px down.
        BitmapDrawable bd = (BitmapDrawable) this.getDrawable();
        if (bd != null) {
            Bitmap bmp = bd.getBitmap();
            RectF imgRectDst = new RectF(0, 0, this.getWidth(), this.getHeight());
            RectF imgRectSrc = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
            Matrix m = new Matrix();
            m.setRectToRect(imgRectSrc, imgRectDst, Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(bmp, m, paint);
        }
    }// drawImage(.)

    private void updateClipPath() {
        if (clipPath == null) {
            clipPath = new Path();
        } else {
            clipPath.reset();
        }

        // Converts center to local coordinates: center (300, 200) with left 100, top 50 and offset
        // 8 gives a circle at (192, 142).
        int left = -this.getLeft() - offset;
        int top = -this.getTop() - offset;
        clipPath.addCircle(left + center.x, top + center.y, rippleRadius, Path.Direction.CW);
    }// updateClipPath(.)

    public void clearRipple() {
    }// clearRipple()

    @Override
    protected void onDraw(Canvas canvas) {
        switch (rippleMode) {
            case RM_TRANSPARENT:
                // Returns early because drawRipple draws the image itself, so super.onDraw must
                // not run.
                drawRipple(canvas);
                return;
            case RM_CLIP:
                // Without a clip path the image is drawn unclipped; this case falls through to the
                // normal draw below.
                if (clipPath != null) {
                    try {
                        canvas.clipPath(clipPath);
                    } catch (UnsupportedOperationException e) {
                        // clipPath is not supported on every canvas
                    }
                } else {
                    Log.i("riv", "test");
                }
            case RM_NONE:
                break;
        }
        super.onDraw(canvas);
    }// onDraw(.)

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            bounds = new Rect(0, 0, w, h);
        }
    }// onSizeChanged(.)

    public void setRippleColorRes(int colorRes) {
        this.rippleColor = AppUtils.getColorFromContext(getContext(), colorRes);
        // Both paints are rebuilt because each filter bakes in the color.
        setRippleInAlpha(rippleInAlpha);
        setRippleOutAlpha(rippleOutAlpha);
    }// setRippleColorRes(.)

    public void setRippleInAlpha(int alpha) {
        // Clamped to 0..255. outPaint is not rebuilt here, so its scaled alpha follows only after
        // setRippleOutAlpha or setRippleColorRes.
        this.rippleInAlpha = Math.max(0, Math.min(255, alpha));
        if (inPaint != null) {
            int color = Color.argb(rippleInAlpha, Color.red(rippleColor), Color.green(rippleColor), Color.blue(rippleColor));
            inPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }// setRippleInAlpha(.)

    public void setRippleMode(BackgroundMode rippleMode) {
        this.rippleMode = rippleMode;
        invalidate();
    }// setRippleMode(.)

    public void setRippleOutAlpha(int alpha) {
        this.rippleOutAlpha = Math.max(0, Math.min(255, alpha));
        // The outside alpha is scaled by the inside alpha: out 128 with in 255 gives 128, and both
        // at 128 give round(64.25) = 64.
        int scaledOutAlpha = Math.round(rippleOutAlpha * rippleInAlpha / 255f);
        if (outPaint != null) {
            int color = Color.argb(scaledOutAlpha, Color.red(rippleColor), Color.green(rippleColor), Color.blue(rippleColor));
            outPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }// setRippleOutAlpha(.)

    public void setRipplePos(int x, int y, int radius) {
        if (center == null) {
            center = new Point();
        }
        center.x = x;
        center.y = y;
        rippleRadius = radius;
        // In RM_NONE the clip path is dropped; switching modes later does not rebuild it, but
        // RM_TRANSPARENT recreates it on the next draw.
        if (rippleMode != BackgroundMode.RM_NONE) {
            updateClipPath();
        } else {
            clipPath = null;
        }
    }// setRipplePos
}// RippleImageView class
