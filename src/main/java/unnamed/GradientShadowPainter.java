/*
 * Draws a soft rectangular drop shadow with gradient paints, only below API level 21 and only when
 * the shadow size is nonzero. onBoundsChange stores the new bounds and marks the painter dirty.
 * The next draw insets those bounds by the getPadding amount, rebuilds every shader, and then
 * paints each side and corner by rotating the canvas, so one set of gradients serves all four
 * sides. shadowSize is 1.5 times the corner radius, so a radius of 4 gives a 6-pixel shadow and 6
 * pixels of padding on every side.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

/**
 * Delegate class for drawing elevation shadows on pre-L devices.
 */
public class GradientShadowPainter extends ShadowPainter
{

    /**
     * Set to 1.5 times the constructor's corner radius; it fixes the padding, the gradient lengths
     * and the corner sizes.
     */
    private final float shadowSize;

    /**
     * All six paints share anti-aliasing, dither and fill style from innerEdgePaint; their shaders
     * are set only in buildShaders, so nothing is shaded before the first dirty draw.
     */
    private final Paint outerEdgePaint;
    private final Paint outerCornerPaint;
    private final Paint cornerPaint;
    private final Paint cornerPaintMirror;
    private final Paint edgePaint;
    private final Paint innerEdgePaint;

    /**
     * True until the next draw has recomputed bounds and shaders after construction or a bounds
     * change.
     */
    private boolean dirty = true;

    /**
     * Drawable bounds minus the padding on each side, in canvas coordinates; this is the origin
     * drawShadow works from.
     */
    private final RectF bounds;

    /**
     * Holds the last Rect passed to onBoundsChange (empty at first), which draw hands to
     * updateBounds as the outer bounds.
     */
    private Rect padding;

    private final int startColor;
    private final int endColor;
    private final int transparentColor;

    public GradientShadowPainter(Resources res, float cornerRadius)
    {
        startColor = AppUtils.getColorFromResources(res, R.color.shadow_start);
        endColor = AppUtils.getColorFromResources(res, R.color.shadow_end);
        transparentColor = AppUtils.getColorFromResources(res, android.R.color.transparent);

        shadowSize = cornerRadius * 1.5f;

        innerEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        innerEdgePaint.setStyle(Paint.Style.FILL);
        innerEdgePaint.setDither(true);

        outerEdgePaint = new Paint(innerEdgePaint);
        cornerPaint = new Paint(innerEdgePaint);
        cornerPaintMirror = new Paint(innerEdgePaint);
        outerCornerPaint = new Paint(innerEdgePaint);
        edgePaint = new Paint(innerEdgePaint);
        bounds = new RectF();
        padding = new Rect(0, 0, 0, 0);
    }

    /**
     * Every gradient is laid out along the local y axis around the origin, because drawShadow
     * rotates the canvas so each side and corner sits at the origin with its shadow in negative y.
     * The radial corner gradients hold the start color for the first 5% of their radius, then fade
     * to the end color; with shadowSize 6 that radius is 6 / 1.5 = 4.
     */
    private void buildShaders()
    {
        final float innerPercent = 0.05f;
        final float middlePercent = 0.5f;
        final float outerPercent = 1f;
        final float divisor = 1.5f;
        cornerPaint.setShader(new RadialGradient(0f, 0f,
                shadowSize / divisor,
                new int[] {startColor, startColor, endColor},
                new float[] {0f, innerPercent, outerPercent},
                Shader.TileMode.CLAMP));

        cornerPaintMirror.setShader(new RadialGradient(0f, 0f,
                shadowSize / divisor,
                new int[] {startColor, startColor, endColor},
                new float[] {0f, innerPercent, outerPercent},
                Shader.TileMode.CLAMP));

        // Runs from y = shadowSize/1.5 to its negative, so the start color holds until y = 0 and
        // fades to the end color at y = -shadowSize/1.5.
        innerEdgePaint.setShader(new LinearGradient(0f, shadowSize / divisor, 0f,
                shadowSize / -divisor,
                new int[] {startColor, startColor, endColor},
                new float[] {0f, middlePercent, outerPercent},
                Shader.TileMode.CLAMP));

        // Same layout over the full shadowSize: solid start color down to y = 0, and the end color
        // at y = -shadowSize.
        edgePaint.setShader(new LinearGradient(0f, shadowSize, 0f,
                -shadowSize, new int[] {startColor, startColor, endColor},
                new float[] {0f, middlePercent, outerPercent},
                Shader.TileMode.CLAMP));

        // Alpha for the outermost haze is the sum of both alphas divided by 2.5, so alphas 100 and
        // 20 give 48; the end color's RGB is kept.
        int averageColor = (int) ((Color.alpha(startColor) + Color.alpha(endColor)) / 2.5f);
        int color = Color.argb(averageColor, Color.red(endColor),
                Color.green(endColor), Color.blue(endColor));

        // The outer paints fade from that color to transparent over the full shadowSize, softening
        // the shadow's outer rim.
        outerCornerPaint.setShader(new RadialGradient(0f, 0f, shadowSize,
                new int[] {color, color, transparentColor},
                new float[] {0f, innerPercent, outerPercent},
                Shader.TileMode.CLAMP));

        outerEdgePaint.setShader(new LinearGradient(0f, shadowSize, 0f, shadowSize * -1f,
                new int[] {color, color, transparentColor},
                new float[] {0f, middlePercent, outerPercent},
                Shader.TileMode.CLAMP));
    }

    /**
     * Draws the top side at the origin of the inset bounds. It then turns the canvas by 180 and 90
     * degrees and translates to each further corner, so the same paints draw the bottom, left and
     * right sides. With shadowSize 6, innerCorner = ceil(6 / 1.5) = 4 and outerCorner = 6.
     */
    private void drawShadow(Canvas canvas)
    {
        // Saving here and restoring to this count at the end keeps the translations and rotations
        // from leaking into whatever is drawn on the canvas afterwards.
        int restoreCount = canvas.save();
        RectF bounds = this.bounds;

        float innerCorner = (float) Math.ceil(shadowSize / 1.5);
        float outerCorner = (float) Math.ceil(shadowSize * 1);

        RectF innerBounds = new RectF(bounds);

        canvas.translate(bounds.left, bounds.top);
        canvas.drawRect(0, -bounds.top / 2f, bounds.width(), 0, outerEdgePaint);
        canvas.drawRect(-bounds.left, -bounds.top / 2f, 0, 0, outerCornerPaint);

        canvas.translate(0, innerCorner);
        canvas.drawRect(-innerCorner, -innerCorner, 0, 0, cornerPaint);
        canvas.translate(0, -innerCorner);
        // After the half turn, translating by minus width and height brings the origin to the
        // bottom-right corner, with the bottom side along x.
        canvas.rotate(180);

        canvas.translate(-bounds.width(), -bounds.height());
        canvas.drawRect(0, -bounds.bottom, bounds.width(), 0, outerEdgePaint);
        canvas.drawRect(-bounds.right, -bounds.bottom, 0, 0, outerCornerPaint);
        canvas.drawRect(0, -outerCorner, bounds.width(), 0, edgePaint);
        canvas.drawRect(-innerCorner, -outerCorner, 0, 0, cornerPaintMirror);

        // A quarter turn puts a vertical side along x, which is why the next rectangles use height
        // for their length.
        canvas.rotate(90);
        canvas.translate(0, -bounds.width());
        canvas.drawRect(0, -bounds.left, bounds.height(), 0, outerEdgePaint);
        canvas.drawRect(-bounds.left, -bounds.bottom, 0, 0, outerCornerPaint);
        canvas.drawRect(0, -innerCorner, innerBounds.height() - innerCorner, 0, innerEdgePaint);
        canvas.drawRect(-outerCorner, -innerCorner, 0, 0, cornerPaintMirror);

        canvas.rotate(180);
        canvas.translate(-bounds.height(), -bounds.width());
        canvas.drawRect(0, -bounds.right, bounds.height(), 0, outerEdgePaint);
        canvas.drawRect(-bounds.top / 2f, -bounds.right, 0, 0, outerCornerPaint);
        canvas.drawRect(innerCorner, -innerCorner, innerBounds.height(), 0, innerEdgePaint);
        canvas.translate(innerCorner, 0);
        canvas.drawRect(-innerCorner, -innerCorner, 0, 0, cornerPaint);

        canvas.restoreToCount(restoreCount);
    }

    /**
     * Insets the given outer bounds by getPadding on every side, then rebuilds the shaders; for
     * example, bounds 0,0,100,60 with padding 6 give 6,6,94,54.
     */
    private void updateBounds(Rect bounds)
    {
        Rect padding = new Rect();
        getPadding(padding);
        this.bounds.set(bounds.left + padding.left, bounds.top + padding.top,
                bounds.right - padding.right,
                bounds.bottom - padding.bottom);
        buildShaders();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Later API levels skip drawing entirely, and a zero corner radius gives no shadow.
        if (Build.VERSION.SDK_INT < 21 && shadowSize != 0)
        {
            if (dirty)
            {
                updateBounds(padding);
                dirty = false;
            }

            drawShadow(canvas);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        // Equal bounds leave the cached layout as it is; otherwise the Rect is kept and the next
        // draw recomputes from it.
        if (padding != null && !padding.equals(bounds))
        {
            padding = bounds;
            dirty = true;
        }
    }

    @Override
    public void getPadding(Rect padding)
    {
        // Rounds shadowSize up so the padding covers it, so 6.6 becomes 7 on each side.
        int offset = (int) Math.ceil(shadowSize);
        padding.set(offset, offset, offset, offset);
    }
}
