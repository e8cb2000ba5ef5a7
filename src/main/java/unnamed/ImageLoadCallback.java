/*
 * Gets cached or background-loaded bitmaps, load errors and the final id list.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;

public interface ImageLoadCallback
{
    public void onImageLoaded(int ID, Bitmap bmp);

    public void onError(Exception ex);

    public void onAllLoaded(List<Integer> IDs);

    public void onImageStarted(int ID);

}
