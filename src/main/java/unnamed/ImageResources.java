/*
 * Maps a star count and a mode to a star-icon drawable, and loads the shared progress-bar drawable
 * that LessonCarouselAdapter rows use.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

final class ImageResources {
    /**
     * Three groups of four icons, holding 0 to 3 stars each, laid out so that getIconResId can
     * pick a group by multiplication.
     */
    private static final int levelIcons[] = {
        R.drawable.lesson_stars_l1_0, R.drawable.lesson_stars_l1_1, R.drawable.lesson_stars_l1_2,
        R.drawable.lesson_stars_l1_3, R.drawable.lesson_stars_l2_0, R.drawable.lesson_stars_l2_1,
        R.drawable.lesson_stars_l2_2, R.drawable.lesson_stars_l2_3, R.drawable.lesson_stars_l3_0,
        R.drawable.lesson_stars_l3_1, R.drawable.lesson_stars_l3_2, R.drawable.lesson_stars_l3_3
    };

    /**
     * The index is previousIndex(k) * (j + 1) + i. LessonCarouselAdapter passes j = 3, so each
     * group spans four entries: if previousIndex yields 1 and i is 2, the index is 6, which is
     * lesson_stars_l2_2.
     */
    static int getIconResId(int i, int j, int k) {
        return levelIcons[UserPrefs
            .previousIndex(k)
                * (j + 1) + i];
    }

    static Drawable getProgressDrawable(Context context) {
        return AppUtils.getDrawableFromResources(
            context.getResources(), R.drawable.lesson_progress);
    }
}
