/*
 * Replaces a ViewPager's private mScroller field by reflection with this Scroller, which uses a
 * DecelerateInterpolator and stretches every page scroll to at least 600 ms. install returns null
 * when the field cannot be found or set, and the pager then keeps its own scroller.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {

    private ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public static ViewPagerScroller install(ViewPager pager) {
        ViewPagerScroller scroller = null;
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            // The field is private, so access must be opened before the set call.
            scrollerField.setAccessible(true);

            DecelerateInterpolator interpolator = new DecelerateInterpolator(1);
            scroller = new ViewPagerScroller(pager.getContext(), interpolator);
            scrollerField.set(pager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
        }

        return scroller;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Math.max(250, 600) is always 600, so scrolls without a given duration take 600 ms.
        super.startScroll(startX, startY, dx, dy, Math.max(250, 600));
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Durations under 600 ms are raised to 600 and longer ones kept: 300 becomes 600, 800
        // stays 800.
        super.startScroll(
                startX, startY, dx, dy,
                Math.max((int) (duration / 1.0), 600));
    }
}
