/*
 * Bridges a FloatingActionButton to the ShadowDelegate2 interface by deriving the radius from the
 * button's size dimension and passing padding and background changes on to static helpers of the
 * button class.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;

public class FabShadowDelegate
        implements ShadowDelegate2
{

    final FloatingActionButton button;

    public FabShadowDelegate(FloatingActionButton floatingactionbutton)
    {
        button = floatingactionbutton;
    }

    @Override
    public float getRadius()
    {
        // Half the size dimension, so a button sized 56 gives a radius of 28.
        return (float)button.getSizeDimension() / 2.0F;
    }

    @Override
    public void setContentPadding(int i, int j, int k, int l)
    {
        FloatingActionButton.a(button).set(i, j, k, l);
        button.setPadding(i + FloatingActionButton.b(button), j + FloatingActionButton.b(button), k + FloatingActionButton.b(button), l + FloatingActionButton.b(button));
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable)
    {
        FloatingActionButton.a(button, drawable);
    }
}
