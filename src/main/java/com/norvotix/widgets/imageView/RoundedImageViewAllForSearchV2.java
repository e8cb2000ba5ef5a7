/*
 * Draws a square tile whose picture comes from ImageProvider by appId and imageId, scaled to the
 * view's width and clipped to a shape with a rounded top-left corner. Every onDraw rebuilds the
 * bitmaps through updateBitmaps and passes each one through roundBitmap, which masks and recycles
 * its input. onMeasure squares the view to its smaller side, and setImage and setAppID choose the
 * picture.
 */
package com.norvotix.widgets.imageView;

import images.ImageProvider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvotix.english.R;

public class RoundedImageViewAllForSearchV2 extends AppCompatImageView {
    public Bitmap frameBitmap, imageBitmap;
    public Paint paint;
    public int size;
    public Rect drawRect;
    /**
     * Passed with imageId to ImageProvider; an imageId of -1 means no picture and a transparent
     * tile.
     */
    public int appId = 3;
    public int imageId = -1;
    public int cornerRadius;

    public RoundedImageViewAllForSearchV2(Context context, AttributeSet attrs) {
        super(context, attrs);

        size = 0;
        paint = new Paint();
        // getDimension already returns pixels and COMPLEX_UNIT_PX leaves the value unchanged, so
        // this is the card corner dimension rounded to whole pixels.
        cornerRadius = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_corner_radius), getResources().getDisplayMetrics()));
    }

    /**
     * Builds a closed outline that runs counter-clockwise from the right edge just below the
     * top-right corner. A flagged corner is a quadratic curve with its control point at the
     * corner; an unflagged one is two straight lines through it. Radii are clamped to between 0
     * and half the side: for 100 by 60 with radius 40 the vertical radius becomes 30, mw = 20 and
     * mh = 0.
     */
    public static Path createRoundedRectPath(float fromX, float fromY, float toX, float toY, float roundSurvX, float roundSurvY, boolean roundLeftTop,
                                             boolean roundRightTop, boolean roundRightBottom, boolean roundLeftBotton) {
        Path path = new Path();

        float maxCornerX = 0;
        float maxCornerY = 0;

        if (roundSurvX < 0) {
            roundSurvX = 0;
        }
        if (roundSurvY < 0) {
            roundSurvY = 0;
        }

        float width, height;

        //Calculate width and height and maximum allowed corner offsets
        width = toX - fromX;
        height = toY - fromY;

        maxCornerX = width / 2;
        if (roundSurvX > maxCornerX)
            roundSurvX = maxCornerX;

        maxCornerY = height / 2;
        if (roundSurvY > maxCornerY)
            roundSurvY = maxCornerY;

        //Get scaled corners
        float mw, mh;
        mw = width - 2 * roundSurvX;
        mh = height - 2 * roundSurvY;

        path.moveTo(toX, fromY + roundSurvY);

        // top track
        if (roundRightTop) {
            path.rQuadTo(0, -roundSurvY, -roundSurvX, -roundSurvY);
        } else {
            path.rLineTo(0, -roundSurvY);
            path.rLineTo(-roundSurvX, 0);
        }

        path.rLineTo(-mw, 0);

        // left track
        if (roundLeftTop) {
            path.rQuadTo(-roundSurvX, 0, -roundSurvX, roundSurvY);
        } else {
            path.rLineTo(-roundSurvX, 0);
            path.rLineTo(0, roundSurvY);
        }

        path.rLineTo(0, mh);

        //bottom track
        if (roundLeftBotton) {
            path.rQuadTo(0, roundSurvY, roundSurvX, roundSurvY);
        } else {
            path.rLineTo(0, roundSurvY);
            path.rLineTo(roundSurvX, 0);
        }

        path.rLineTo(mw, 0);

        //right track
        if (roundRightBottom) {
            path.rQuadTo(roundSurvX, 0, roundSurvX, -roundSurvY);
        } else {
            path.rLineTo(roundSurvX, 0);
            path.rLineTo(0, -roundSurvY);
        }

        path.rLineTo(0, -mh);

        path.close();//Given close, last lineto can be removed.
        return path;
    }

    /**
     * Returns a copy of picture masked to an outline with only the top-left corner rounded. The
     * mask is painted opaque first, then SRC_IN keeps picture pixels only where the mask has
     * coverage. The input is recycled, and any exception or OutOfMemoryError, including a null
     * picture, yields null.
     */
    public final Bitmap roundBitmap(Bitmap picture, int radius) {
        try {
            int desiredWidth = picture.getWidth();
            int desiredHeight = picture.getHeight();

            Bitmap output = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);

            float circleX = 0;
            float circleY = 0;

            float circleRadius = radius;

            Path path = createRoundedRectPath(0, 0, desiredWidth, desiredHeight, circleRadius, circleRadius, true, false, false, false);
            canvas.drawPath(path, linePaint);

            linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(picture, circleX, circleY, linePaint);

            if (!picture.isRecycled()) {
                picture.recycle();
            }

            return output;

        } catch (OutOfMemoryError ex) {
            return null;

        } catch (Exception e) {
            return null;
        }
    }

    public final void updateBitmaps() {
        try {
            // Size comes from the measured width; before measurement it is 0, createBitmap throws,
            // and the catch leaves the fields unchanged.
            size = getMeasuredWidth();

            Bitmap paper = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            frameBitmap = paper;

            drawRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());

            if (imageId != -1) {
                //Get image bitmap for image set. If it has null function getBitmap will return null
                Bitmap bmImg = ImageProvider.getBitmap(getContext(), appId, imageId);

                if (bmImg != null) {
                    // Scaled to a size by size square without filtering, so a non-square source is
                    // stretched.
                    imageBitmap = Bitmap.createScaledBitmap(bmImg, size, size, false);

                } else {
                    imageBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

                }

            } else {
                // With no image a transparent square is used; scaling it to its own size keeps the
                // same dimensions.
                Bitmap torg = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

                imageBitmap = Bitmap.createScaledBitmap(torg, size, size, false);
            }

        } catch (OutOfMemoryError ex) {

        } catch (Exception e) {

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        // Bitmaps are rebuilt on every draw because roundBitmap recycles its inputs; this also
        // makes the tile follow the current measured width.
        updateBitmaps();

        frameBitmap = roundBitmap(frameBitmap, cornerRadius);
        if (frameBitmap != null) {
            // The frame is stretched into drawRect; the image is drawn at its own size from the
            // top-left.
            canvas.drawBitmap(frameBitmap, null, drawRect, paint);
        }

        imageBitmap = roundBitmap(imageBitmap, cornerRadius);
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, 0, 0, paint);
        }
    }

    @Override
    public void onMeasure(int i, int h) {

        super.onMeasure(i, h);

        // Squares to the smaller measured side; when both sides are equal, super's measurement and
        // size stay as they were.
        if (getMeasuredHeight() < getMeasuredWidth()) {
            size = getMeasuredHeight();
            setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
        } else if (getMeasuredWidth() < getMeasuredHeight()) {
            size = getMeasuredWidth();
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }

    public void setAppID(int appID) {
        this.appId = appID;
    }

    /**
     * Rebuilds at once and redraws; onDraw fetches the picture again with the current appId.
     */
    public void setImage(int imageId) {
        this.imageId = imageId;
        updateBitmaps();
        invalidate();
    }
}
