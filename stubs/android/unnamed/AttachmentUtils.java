/* Stand-in for the help-desk SDK's missing part (written from its callers): shows attached pictures in chat bubbles. */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public final class AttachmentUtils {
    private AttachmentUtils() {
    }

    public static int getImageSize(Context context) {
        return MobihelpUtils.dpToPx(context, 200);
    }

    public static void loadImage(Context context, ImageCache cache, ImageView view, String path, int size) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / Math.max(1, size));
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        view.setImageBitmap(bitmap);
    }
}
