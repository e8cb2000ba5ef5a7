/* Stand-in for the help-desk SDK's missing part (written from its callers): decoded attachment pictures by path. */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache extends LruCache<String, Bitmap> {
    public ImageCache() {
        super(4 * 1024 * 1024);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
