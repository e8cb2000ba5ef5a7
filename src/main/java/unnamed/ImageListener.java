package unnamed;

import android.graphics.Bitmap;

/**
 * Interface for classes that receive notifications about existing mappings between word id
 * and bitmap.
 */
public interface ImageListener {
    /**
     * Sends a notification that the model has finished loading an image for a requested word.
     *
     * @param request The index of the word.
     * @param result  The image.
     */
    void onImageReady(int request, Bitmap result);
}
