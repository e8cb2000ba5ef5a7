/*
 * Base for shadow drawers that draw on a canvas, report the padding they need, and optionally
 * track bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class ShadowPainter
{
    ShadowPainter()
    {
    }

    public abstract void draw(Canvas canvas);

    public void onBoundsChange(Rect bounds)
    {
    }

    public abstract void getPadding(Rect padding);
}
