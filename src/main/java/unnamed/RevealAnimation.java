/*
 * Drives a touch-centred reveal effect for a view. applyTransformation turns animation time into a
 * circle radius and an overlay alpha and invalidates the view, and draw paints a clipped circle
 * plus a translucent rounded rectangle from that state. The view is held weakly, so once it is
 * gone both methods do nothing. The Transformation is left untouched, so the effect appears only
 * where draw is called.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;

class RevealAnimation extends Animation {
    private final float centerX;
    private final float centerY;
    private final float maxRadius;
    /**
     * Pulsing grows the circle to 1.5 times maxRadius over the run and fades the overlay in, then
     * out; otherwise both grow linearly.
     */
    private final boolean pulsing;
    private float currentRadius;
    private final int maxAlpha = 255;
    private int alpha = 0;
    private boolean fadingOut;

    private final int cornerRadius;

    private final WeakReference viewRef;

    private final Paint circlePaint = new Paint();
    private final Paint roundRectPaint = new Paint();

    private final Path roundRectPath = new Path();
    private final Path clipPath = new Path();

    public RevealAnimation(View view, float xPos, float yPos, int color, int cornerRadius,
                           boolean doPulse) {
        viewRef = new WeakReference(view);
        centerX = xPos;
        centerY = yPos;
        applyColor(color);
        this.cornerRadius = cornerRadius;
        maxRadius = computeMaxRadius(xPos, yPos, view.getWidth(), view.getHeight());
        pulsing = doPulse;
        fadingOut = false;
    }

    /**
     * On each axis, takes the distance from the point to the farther edge and scales the larger
     * one by 1.3. In a 200x100 view, a touch at (50, 80) gives spans of 150 and 80, so the result
     * is 195.
     */
    private static float computeMaxRadius(float xPos, float yPos, float width, float height) {
        RectF rect = new RectF();
        rect.left = xPos < width / 2f ? xPos : 0;
        rect.right = xPos < width / 2f ? width : xPos;
        rect.top = yPos < height / 2f ? yPos : 0;
        rect.bottom = yPos < height / 2f ? height : yPos;
        return (float) ((rect.width() > rect.height() ? rect.width() : rect.height()) * 1.3D);
    }

    /**
     * Paint.setColor also sets alpha from the color, so the alpha set just before is replaced;
     * draw sets both alphas again on each frame.
     */
    private void applyColor(int color) {
        roundRectPaint.setAlpha(alpha);
        circlePaint.setAlpha(0xFF);
        roundRectPaint.setColor(color);
        circlePaint.setColor(color);
    }

    public int getCenterX() {
        return (int) Math.ceil(centerX);
    }

    public int getCenterY() {
        return (int) Math.ceil(centerY);
    }

    public int getRadius() {
        return (int) Math.ceil(currentRadius);
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean isFadingOut() {
        return fadingOut;
    }

    public void draw(Canvas canvas, RectF bounds) {
        final View view = (View) viewRef.get();
        if (view != null) {
            if (bounds == null) {
                bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
            }
            // Once the radius reaches maxRadius the circle is skipped and only the overlay
            // remains.
            if (currentRadius < maxRadius) {
                roundRectPath.reset();
                circlePaint.setAlpha(0xFF);
                roundRectPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.save();
                // The clip keeps the circle inside the rounded bounds; save and restore drop the
                // clip before the overlay is drawn.
                canvas.clipPath(roundRectPath);
                canvas.drawCircle(centerX, centerY, currentRadius, circlePaint);
                canvas.restore();
            }
            clipPath.reset();
            roundRectPaint.setAlpha(alpha);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, roundRectPaint);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View v = (View) this.viewRef.get();
        if (v != null) {
            if (pulsing) {
                // The radius reaches maxRadius at t = 2/3 and 1.5 times it at t = 1.
                currentRadius = maxRadius * (interpolatedTime + interpolatedTime * 0.5f);
                if (interpolatedTime < 0.5f) {
                    // Alpha rises over the first half, so t = 0.25 gives 127.
                    alpha = (int) (maxAlpha * (interpolatedTime / 0.5f));
                    fadingOut = false;
                } else {
                    // fading out over last 50 percent
                    // (max fade value - (percentage over 50/100 * max fade value))
                    alpha = (int) (
                            ((1f - ((interpolatedTime - 0.5f) / (0.5f)))
                                    * maxAlpha));
                    fadingOut = true;
                }
            } else {
                currentRadius = maxRadius * interpolatedTime;
                alpha = (int) (maxAlpha * interpolatedTime);
            }
            // Requests a redraw so the view's drawing picks up the new radius and alpha.
            v.invalidate();
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
