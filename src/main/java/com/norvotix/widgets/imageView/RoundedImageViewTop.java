/*
 * Draws a square tile, holding a picture or a state color, clipped to rounded top corners and
 * framed by a colored ring on its top, left and right edges, centered in the view. onMeasure sets
 * imageSize from the smaller non-zero side. onDraw builds an inner bitmap two ring widths smaller
 * than imageSize, rounds it with roundBitmap, may show it as a fading overlay in the parent
 * RelativeLayout, then widens it back to imageSize with addBorder. img_type picks the fill and
 * ring colors, img_state decides when the overlay appears, and setImage picks a drawable resource
 * and drops any overlay.
 */
package com.norvotix.widgets.imageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvotix.english.R;

import colors.ColorCompat;

public class RoundedImageViewTop extends AppCompatImageView {
    public Paint paint;
    public ImageView img_layer;
    public int imageSize;
    public int viewHeight, viewWidth;
    /**
     * Ring thickness in pixels; onDraw reserves it on each side of the inner picture.
     */
    public int ringWidth = getResources().getInteger(R.integer.image_ring);
    public int marginRadius = getResources().getInteger(R.integer.image_margin_radius);
    /**
     * onDraw overwrites this for types 1 to 4, so the initial value shows only for other types.
     */
    public int border_color = ColorCompat.getColor(getContext(), R.color.words_circle_background_color);
    /**
     * Fill for type 1 when there is no picture and img_state is 202.
     */
    public int background_color = ColorCompat.getColor(getContext(), R.color.white);
    // 1 normal, 2 selected, 3 correct, 4 wrong
    public int img_type = 1;
    /**
     * Compared in onDraw with 201, 202, 214, 301 and 303 to choose the fill and whether the
     * overlay is shown.
     */
    public int img_state = 202;
    public int img_id = -1;

    public RoundedImageViewTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    /**
     * Rounded outline run counter-clockwise from the right edge below the top-right corner, with
     * both top corners always curved. With hasBottomBorder the bottom corners are square: the left
     * side runs down to toY, a full-width edge follows, and the right side climbs back. Without it
     * they are curved like the top. Radii are clamped to between 0 and half the side.
     */
    public Path createRoundedPath(float fromX, float fromY, float toX, float toY, float roundSurvX, float roundSurvY, boolean hasBottomBorder) {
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
        path.rQuadTo(0, -roundSurvY, -roundSurvX, -roundSurvY);
        path.rLineTo(-mw, 0);

        // left track
        path.rQuadTo(-roundSurvX, 0, -roundSurvX, roundSurvY);

        path.rLineTo(0, mh);

        //bottom track
        if (hasBottomBorder) {
            path.rLineTo(0, roundSurvY);
            path.rLineTo(width, 0);
            path.rLineTo(0, -roundSurvY);
        } else {
            path.rQuadTo(0, roundSurvY, roundSurvX, roundSurvY);
            path.rLineTo(mw, 0);
            path.rQuadTo(roundSurvX, 0, roundSurvX, -roundSurvY);
        }
        path.rLineTo(0, -mh);

        path.close();//Given close, last lineto can be removed.

        return path;
    }

    /**
     * Returns a bitmap larger by ringWidth on each side, with picture at (ringWidth, ringWidth)
     * over an outline stroked 2 * ringWidth wide. The outline's bottom lies ringWidth below the
     * output, so no ring appears along the bottom. For an 80 pixel picture and ringWidth 4 the
     * output is 88, the outline spans x 4 to 84 and y 4 to 92, and the visible ring is 0 to 4 at
     * the top and sides. The input is recycled.
     */
    public Bitmap addBorder(Bitmap picture, int radius, int borderColor) {
        int desiredWidth = (ringWidth * 2) + picture.getWidth();
        int desiredHeight = (ringWidth * 2) + picture.getHeight();

        Bitmap output = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint ringPaint = new Paint();
        ringPaint.setColor(borderColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth((float) 2 * ringWidth);
        ringPaint.setAntiAlias(true);

        float circleX = ringWidth;
        float circleY = ringWidth;

        float ringRadius = output.getWidth() - (float) ringWidth;
        float ringButtonRadius = output.getHeight() + ringWidth;

        float circleRadius = radius;

        Path path = createRoundedPath(circleX, circleY, ringRadius, ringButtonRadius, circleRadius, circleRadius, true);
        canvas.drawPath(path, ringPaint);
        // The picture is drawn after the ring, so it covers the inner half of the stroke.
        canvas.drawBitmap(picture, circleX, circleY, null);

        picture.recycle();

        return output;
    }

    /**
     * Fills the bitmap with a color chosen from img_type; types 1 and 2 are white, as in onDraw.
     * The bitmap is shown in a centered overlay ImageView that fades in over 500 ms. This
     * requires the parent to be a RelativeLayout.
     */
    public Bitmap showOverlay(Bitmap picture, int radius, int ring) {
        int desiredWidth = picture.getWidth();
        int desiredHeight = picture.getHeight();

        Bitmap output = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        Rect imageRect = new Rect(0, 0, output.getWidth(), output.getHeight());
        RectF imageRectF = new RectF(imageRect);

        // For other img_type values the paint keeps its default color.
        if (img_type == 1 || img_type == 2) {
            linePaint.setColor(ColorCompat.getColor(getContext(), R.color.white));
        } else if (img_type == 3) {
            linePaint.setColor(ColorCompat.getColor(getContext(), R.color.correct_background_transparent_color));
        } else if (img_type == 4) {
            linePaint.setColor(ColorCompat.getColor(getContext(), R.color.wrong_background_transparent_color));
        }

        canvas.drawRoundRect(imageRectF, radius, radius, linePaint);
        canvas.drawBitmap(output, 0, 0, linePaint);

        // The overlay view is created once and reused. setImage removes it from the parent and
        // resets this field.
        if (img_layer == null) {
            img_layer = new ImageView(getContext());
            ((RelativeLayout) getParent()).addView(img_layer);
            ((RelativeLayout) getParent()).invalidate();
        }
        img_layer.setImageBitmap(output);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        img_layer.setLayoutParams(params);

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.scaleCurrentDuration(500);
        anim.setDuration(500);
        img_layer.startAnimation(anim);

        return output;
    }

    /**
     * Masks picture to a rounded outline starting half a ring width in from the top, left and
     * right, with its bottom ringWidth below the bitmap, so only the top corners are rounded. For
     * an 80 pixel picture and ringWidth 4 it spans x 2 to 78, y 2 to 84. SRC_IN keeps picture
     * pixels only inside the opaque mask, and the input is recycled.
     */
    public Bitmap roundBitmap(Bitmap picture, int radius) {
        int desiredWidth = picture.getWidth();
        int desiredHeight = picture.getHeight();

        Bitmap output = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);

        float ringRadius = picture.getWidth() - ringWidth / 2f;
        float ringButtonRadius = picture.getHeight() + ringWidth;

        float circleRadius = radius;

        Path path = createRoundedPath(ringWidth / 2f, ringWidth / 2f, ringRadius, ringButtonRadius, circleRadius, circleRadius, true);
        canvas.drawPath(path, linePaint);
        linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, 0, 0, linePaint);
        picture.recycle();
        return output;
    }

    public int getImageSize() {
        return imageSize;    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inner size is imageSize minus two ring widths; at or below zero createBitmap would
        // throw, so nothing is drawn.
        if (imageSize <= ringWidth * 2) {
            return;
        }

        Bitmap frameBitmap;
        if (img_id != -1) {
            // Decoded on every draw and scaled without filtering to the inner size; if decoding
            // returns null an empty transparent bitmap is used.
            frameBitmap = BitmapFactory.decodeResource(getResources(), img_id);
            if (frameBitmap != null) {
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, imageSize - (ringWidth * 2), imageSize - (ringWidth * 2), false);
            } else {
                frameBitmap = Bitmap.createBitmap(imageSize - (ringWidth * 2), imageSize - (ringWidth * 2), Bitmap.Config.ARGB_8888);
            }

        } else {
            Bitmap torg = Bitmap.createBitmap(imageSize - (ringWidth * 2), imageSize - (ringWidth * 2), Bitmap.Config.ARGB_8888);
            // The inner fill is set only when img_state is 202; type 3, unlisted types and other
            // states leave it transparent.
            if (img_state == 202) {
                switch (img_type) {
                    case 1:
                        torg.eraseColor(background_color);
                        break;
                    case 2:
                        torg.eraseColor(ColorCompat.getColor(getContext(), R.color.white));
                        break;
                    case 3:

                        break;
                    case 4:
                        torg.eraseColor(ColorCompat.getColor(getContext(), R.color.wrong_background_color));
                        break;
                }
            }
            frameBitmap =  Bitmap.createScaledBitmap(torg, imageSize - (ringWidth * 2), imageSize - (ringWidth * 2), false);
        }

        // Other types keep the previous border color
        switch (img_type) {
            case 1:
                border_color = ColorCompat.getColor(getContext(), R.color.normal_color);
                break;
            case 2:
                border_color = ColorCompat.getColor(getContext(), R.color.selected_border_color);
                break;
            case 3:
                border_color = ColorCompat.getColor(getContext(), R.color.correct_border_color);
                break;
            case 4:
                border_color = ColorCompat.getColor(getContext(), R.color.wrong_border_color);
                break;
        }

        // The overlay is shown before addBorder because addBorder recycles roundFrameBitmap;
        // showOverlay only reads its size.
        Bitmap roundFrameBitmap = roundBitmap(frameBitmap, marginRadius);
        // Overlay for state 214, for 303 with type 3 or 4, and for 201 or 301 when no drawable is
        // set.
        if (img_state == 214) {
            showOverlay(roundFrameBitmap, marginRadius, ringWidth);
        } else if (img_state == 303 && (img_type == 3 || img_type == 4)) {
            showOverlay(roundFrameBitmap, marginRadius, ringWidth);
        } else if (img_id == -1 && (img_state == 201 || img_state == 301)) {
            showOverlay(roundFrameBitmap, marginRadius, ringWidth);
        }
        // Adds ringWidth on each side, so the final tile is imageSize square: 92 + 2 * 4 = 100 for
        // imageSize 100 and ringWidth 4.
        Bitmap ringBitmap = addBorder(roundFrameBitmap, marginRadius, border_color);

        paint.setAntiAlias(true);
        // Centers the tile in the current size of the view.
        canvas.drawBitmap(ringBitmap, (getWidth() - imageSize) / 2, (getHeight() - imageSize) / 2, paint);
    }

    @Override
    public void onMeasure(int i, int h) {
        super.onMeasure(i, h);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Uses the smaller non-zero side. If both are 0, imageSize stays 0, and onDraw then
        // draws nothing.
        if (width < height) {
            if (width > 0) {
                imageSize = width;
            } else {
                imageSize = height;
            }
        } else {
            if (height > 0) {
                imageSize = height;
            } else {
                imageSize = width;
            }
        }

       if (imageSize == 0) {
           if (width > height) {
               imageSize = width;
           } else {
               imageSize = height;
           }
       }
        // Keeps the measured sides from before squaring.
        viewHeight = height;
        viewWidth = width;
        setMeasuredDimension(imageSize, imageSize);
    }

    /**
     * Removes the overlay only while the view has a parent, clearing img_layer so the next
     * showOverlay adds a fresh one; invalidate leads to onDraw, which decodes imgId.
     */
    public void setImage(int imgId) {
        this.img_id = imgId;
        if (img_layer != null && getParent() != null) {
            ((RelativeLayout) getParent()).removeView(img_layer);
            img_layer = null;
        }
        invalidate();
    }
}
