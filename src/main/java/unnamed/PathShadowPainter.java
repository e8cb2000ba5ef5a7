/*
 * Draws a rounded-rectangle drop shadow below API level 21, using one quarter-ring path for the
 * corners and one rectangle for the edges, each with a gradient. onBoundsChange stores the bounds
 * and marks the painter dirty. The next draw insets them by shadowSize, rebuilds the path and
 * shaders, then draws all four corners and sides by rotating and translating the canvas.
 * getPadding reports a smaller top and a larger bottom inset than the uniform shadowSize inset
 * used for drawing.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

/**
 * Delegate class for drawing elevation shadows on pre-L devices.
 */
public class PathShadowPainter extends ShadowPainter
{

    /**
     * Set to 1.5 times the constructor's shadowSize argument.
     */
    private final float shadowSize;

    private final Paint cornerPaint;

    private final Paint edgePaint;

    /**
     * Created once, then reset and reused on each rebuild.
     */
    private Path cornerPath;

    private float cornerRadius;

    private boolean dirty = true;

    private final RectF bounds;

    /**
     * Holds the last Rect passed to onBoundsChange; drawShadow takes its width and height for the
     * edge lengths.
     */
    private Rect padding;

    private final int startColor;
    private final int endColor;

    public PathShadowPainter(Resources resources, float radius, float shadowSize)
    {
        startColor = AppUtils.getColorFromResources(resources, R.color.shadow_start);
        endColor = AppUtils.getColorFromResources(resources, R.color.shadow_end);

        this.shadowSize = shadowSize * 1.5f;

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setDither(true);

        cornerRadius = radius;
        bounds = new RectF();

        edgePaint = new Paint(cornerPaint);

        padding = new Rect(0, 0, 0, 0);
    }

    /**
     * Builds the top-left corner as a quarter ring between radius cornerRadius and cornerRadius +
     * shadowSize around the origin. The path goes out along -x, follows the outer arc from 180 to
     * 270 degrees, comes back along the inner arc, and closes.
     */
    private void buildPath()
    {
        RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);

        RectF outerBounds = new RectF(innerBounds);
        outerBounds.inset(-shadowSize, -shadowSize);

        if (cornerPath == null)
        {
            cornerPath = new Path();
        }
        else
        {
            cornerPath.reset();
        }
        cornerPath.setFillType(Path.FillType.EVEN_ODD);
        cornerPath.moveTo(-cornerRadius, 0);
        cornerPath.rLineTo(-shadowSize, 0);

        cornerPath.arcTo(outerBounds, 180f, 90f, false);
        cornerPath.arcTo(innerBounds, 270f, -90f, false);
        cornerPath.close();

        // Keeps the start color solid up to the ring's inner radius, then fades; radius 4 and
        // shadowSize 6 give 4 / 10 = 0.4.
        float startRatio = cornerRadius / (cornerRadius + shadowSize);
        cornerPaint.setShader(new RadialGradient(0f, 0f,
                cornerRadius + shadowSize,
                new int[] {startColor, startColor, endColor},
                new float[] {0f, startRatio, 1f},
                Shader.TileMode.CLAMP));

        // Runs from y = -cornerRadius + shadowSize to y = -cornerRadius - shadowSize, so its
        // midpoint, where the fade starts, sits at the inner edge y = -cornerRadius.
        edgePaint.setShader(new LinearGradient(0f, -cornerRadius + shadowSize,
                0f, -cornerRadius - shadowSize,
                new int[] {startColor, startColor, endColor},
                new float[] {0f, 0.5f, 1f},
                Shader.TileMode.CLAMP));
    }

    private void drawShadow(Canvas canvas, Rect padding)
    {
        int restoreCount = canvas.save();

        // Edge length per side is the outer size minus two corner extents; width 100 with radius 4
        // and shadowSize 6 gives 100 - 20 = 80.
        float diameter = (cornerRadius + shadowSize) * 2f;
        float edgeSize = -cornerRadius - shadowSize;

        // The origin moves to the centre of the top-left corner arc, where the path and the edge
        // gradient were built.
        canvas.translate(bounds.left + cornerRadius, bounds.top + cornerRadius);
        canvas.drawPath(cornerPath, cornerPaint);
        canvas.drawRect(0f, edgeSize, padding.width() - diameter, -cornerRadius, edgePaint);

        canvas.rotate(180f);
        canvas.translate(-padding.width() + diameter, - padding.height() + diameter);
        canvas.drawPath(cornerPath, cornerPaint);
        canvas.drawRect(0f, edgeSize, padding.width() - diameter, -cornerRadius, edgePaint);

        canvas.rotate(90f);
        canvas.translate(0, -padding.width() + diameter);
        canvas.drawPath(cornerPath, cornerPaint);
        canvas.drawRect(0f, edgeSize, padding.height() - diameter, -cornerRadius, edgePaint);

        canvas.rotate(180f);
        canvas.translate(-padding.height() + diameter, -padding.width() + diameter);
        canvas.drawPath(cornerPath, cornerPaint);
        canvas.drawRect(0f, edgeSize, padding.height() - diameter, -cornerRadius, edgePaint);

        canvas.restoreToCount(restoreCount);
    }

    private void updateBounds(Rect bounds)
    {
        // Uniform float inset by shadowSize, unlike the rounded and uneven values getPadding
        // reports.
        this.bounds.set(bounds.left + shadowSize, bounds.top + shadowSize,
                bounds.right - shadowSize,
                bounds.bottom - shadowSize);

        buildPath();
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (Build.VERSION.SDK_INT < 21 && shadowSize != 0)
        {
            if (dirty)
            {
                updateBounds(padding);
                dirty = false;
            }

            drawShadow(canvas, padding);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        if (padding != null && !padding.equals(bounds))
        {
            padding = bounds;
            dirty = true;
        }
    }

    @Override
    public void getPadding(Rect padding)
    {
        // The top gets a third of shadowSize, the sides the rest, and the bottom all of it,
        // truncated; shadowSize 6 gives top 2, sides 4 and bottom 6.
        int topPaddingPercentage = (int) Math.ceil(0.33333333f * shadowSize);
        int vPadding = (int) Math.ceil(shadowSize - topPaddingPercentage);
        int topPadding = (int) shadowSize;
        padding.set(vPadding, topPaddingPercentage, vPadding, topPadding);
    }
}
