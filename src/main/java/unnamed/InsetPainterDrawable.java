/*
 * Wraps a drawable as an InsetDrawable inset by the given padding Rect, and draws a ShadowPainter
 * first so the shadow lands beneath the content in the inset margin. The painter receives the same
 * outer bounds after super has placed the content, and state changes go straight to the wrapped
 * drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * Inset drawable that lets a shadow painter draw beneath the wrapped drawable.
 */
public class InsetPainterDrawable extends InsetDrawable
{

    private final ShadowPainter painter;
    private final Drawable content;

    public InsetPainterDrawable(Drawable drawable, ShadowPainter painter, Rect padding)
    {
        super(drawable, padding.left, padding.top, padding.right, padding.bottom);
        this.painter = painter;
        content = drawable;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Painter first, content second: reversing the order would draw the shadow over the
        // content.
        painter.draw(canvas);
        super.draw(canvas);
    }

    @Override
    public int getOpacity()
    {
        return super.getOpacity();
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        painter.onBoundsChange(bounds);
    }

    @Override
    protected boolean onStateChange(int[] state)
    {
        if (content != null)
        {
            // The wrapped drawable's own state result decides whether to redraw; the superclass
            // path is used only when there is no content.
            boolean changed = content.setState(state);
            if (changed)
            {
                invalidateSelf();
            }
            return changed;
        }
        else
        {
            return super.onStateChange(state);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        super.setColorFilter(cf);
    }
}
