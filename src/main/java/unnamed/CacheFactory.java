/*
 * Builds one CategoryImageCache whose images are square. Their side is the larger of the screen
 * width divided by one more than the card column count, and 70% of a quarter of the screen height.
 * start calls release on the cache's model.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;

public class CacheFactory
{
    private final CategoryImageCache cache;

    public CacheFactory(Context context, int level, IspIndexLoader indexSource)
    {
        Point size = AppUtils.getScreenSize(context);
        // Example: on a 1080x1920 screen with 3 columns, 1080 / 4 = 270 and (1920 / 4) * 0.7 =
        // 336, so images are 336 pixels square.
        int imageSize = Math.max(size.x / (CardPagerFragment.getColumnCount(context) + 1), (int)((size.y / 4) * 0.7));
        cache = new CategoryImageCache(null, context, level, indexSource, imageSize, imageSize);
    }

    public void start()
    {
        cache.source.release();
    }

    public CategoryImageCache getCache()
    {
        return cache;
    }
}
