/*
 * Decodes bitmaps from resources or streams at reduced size to limit memory. Each decoder first
 * reads only the image dimensions and picks a power-of-two sample factor from the requested size.
 * It then raises that factor to the cache store's sample divisor and does the real decode with the
 * chosen pixel format. computeMemoryClass turns the device's heap limit into a MemoryClass tier.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;

import java.io.InputStream;

public class BitmapUtils {
    public static Bitmap decodeSampledResource(Context context, int res, Point bounds, boolean hiQuality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), res, options);

        int sfactor = 1;
        // Doubles the factor while one more halving still leaves both sides at or above the
        // bounds; 2000x1500 with bounds 400x300 goes 1, 2, 4 and stops because 250 < 400, so the
        // decode is 500x375.
        while ((options.outWidth / sfactor) / 2 >= bounds.x && (options.outHeight / sfactor) / 2 >= bounds.y) {
            sfactor *= 2;
        }

        // The cache store's divisor acts as a floor, so a larger divisor shrinks the image below
        // the requested bounds.
        sfactor = Math.max(sfactor, AppGlobal.getInstance().getCacheStore().getSampleDivisor());

        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888, and keeps no alpha.
        options.inPreferredConfig = hiQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        options.inSampleSize = sfactor;

        return BitmapFactory.decodeResource(context.getResources(), res, options);
    }

    @SuppressLint("NewApi")
    public static Bitmap decodeSampledStream(InputStream stream, int reqWidth, int reqHeight, boolean fit, Bitmap bitmap, boolean hiQuality) {
        // The whole stream is buffered because it is decoded twice, and a stream can only be read
        // once.
        byte[] bytes = AppUtils.readFully(stream);

        /*
         * First decode with inJustDecodeBounds=true to read the image
         * dimensions
         */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        /*
         * Sampling factor is the largest power of 2 that keeps both the
         * width and height at or above the requested dimensions
         */
        int sfactor = 1;
        while ((options.outWidth / sfactor) / 2 >= reqWidth && (options.outHeight / sfactor) / 2 >= reqHeight) {
            sfactor *= 2;
        }

        if (fit) {
            // In fit mode the image is always at least halved, even when it is already no larger
            // than the request.
            sfactor = Math.max(sfactor, Math.max(2, AppGlobal.getInstance().getCacheStore().getSampleDivisor()));
        }

        /*
         * Decode bitmap using sampling factor
         */
        options = new BitmapFactory.Options();
        // A non-null bitmap is offered for reuse through inBitmap on API 11 and later; otherwise
        // the purgeable flags are set instead.
        if (Build.VERSION.SDK_INT > 10 && bitmap != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                options.inBitmap = bitmap;
            }
        } else {
            options.inPurgeable = true;
            options.inInputShareable = true;
        }

        options.inSampleSize = sfactor;
        options.inPreferredConfig = hiQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static MemoryClass computeMemoryClass(Context context) {
        // Takes the smaller of the system memory class and this process's real maximum heap, both
        // in megabytes; 48 and 64 give 48, which forMemoryClass maps to HIGH.
        int memoryClass = Math.min(((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                            .getMemoryClass(), (int)(Runtime.getRuntime().maxMemory() / (1024 * 1024)));

        return MemoryClass.forMemoryClass(memoryClass);
    }
}
