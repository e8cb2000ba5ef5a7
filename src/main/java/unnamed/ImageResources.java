package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

final class ImageResources {
    /**
     * Three rows of four icons, one row per mode, indexed by star count 0 to 3.
     */
    private static final int levelIcons[] = {
        2130837829, 2130837830, 2130837831,
        2130837832, 2130837839, 2130837840,
        2130837841, 2130837842, 2130837825,
        2130837826, 2130837827, 2130837828
    };

    /**
     * The index is row * (j + 1) + i; with j = 3 and row 2, 2 stars gives 10.
     */
    static int getIconResId(int i, int j, int k) {
        return levelIcons[UserPrefs
            .previousIndex(k)
                * (j + 1) + i];
    }

    static Drawable getProgressDrawable(Context context) {
        return AppUtils.getDrawableFromResources(
            context.getResources(), 2130837751);
    }
}
