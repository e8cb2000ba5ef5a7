/*
 * Keeps decoded page bitmaps in a least-recently-used cache keyed by image id, and loads a bitmap
 * through the page reader on a miss. The id-to-page map given to setIndexMap decides which keys
 * can load: a get on a registered id opens that page and decodes it at the configured size, while
 * any other key produces nothing. A side table marks the ids whose load has run and is cleared
 * whenever an entry leaves the cache, so isLoaded lets callers avoid triggering a decode.
 * Replacing the map evicts every entry first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.LruCache;
import android.util.LruCache;
import android.util.SparseIntArray;

import java.io.IOException;
import java.io.InputStream;

/**
 * Without a sizeOf override, each entry counts as one, so the size passed in is the maximum number
 * of bitmaps held.
 */
public class BitmapLruCache extends LruCache<Integer, Bitmap> {
    private final int width, height;
    private final boolean downsample;
    private final boolean keepRatio;

    private SparseIntArray indexById = new SparseIntArray();

    /**
     * Holds 1 for each id whose load ran, whether or not decoding produced a bitmap; an entry that
     * leaves the cache drops its flag.
     */
    private final SparseIntArray loadedFlags = new SparseIntArray();

    final PackReader provider;

    public BitmapLruCache(PackReader provider, int size, int width, int height, boolean downsample, boolean ignoreRatio)
    {
        super(size);
        this.provider = provider;
        if(width <= 0 || height <= 0)
            throw new IllegalArgumentException();
        this.width = width;
        this.height = height;
        this.downsample = downsample;
        this.keepRatio = ignoreRatio;
    }

    public Bitmap getBitmap(int index)
    {
        // get() runs create, and so loadBitmap, on a miss; a recycled bitmap still in the cache is
        // removed so that the next call reloads it.
        Bitmap result = this.get(index);
        if(result == null || result.isRecycled())
        {
            this.remove(index);
            result = null;
        }
        return result;
    }

    @Override
    protected Bitmap create(Integer key)
    {
        return loadBitmap(key);
    }


    protected Bitmap loadBitmap(Integer key)
    {
        Bitmap result = null;
        // Only ids present in the map can be loaded; the map's value is the page index passed to
        // openPage.
        if(indexById.indexOfKey(key) >= 0)
        {
            try
            {
                InputStream stream = provider.openPage(indexById.get(key));
                if(stream != null)
                {
                    // The stream is always closed; an IOException returns null.
                    try
                    {
                        result = BitmapUtils.decodeSampledStream(stream, width, height, downsample, null, keepRatio);
                    }
                    finally
                    {
                        stream.close();
                    }
                }
                else
                {
                    // missing image: use a small white placeholder
                    result = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
                    Canvas cv = new Canvas(result);
                    cv.drawRGB(255, 255, 255);
                }
            }
            catch(IOException e)
            {
            	e.printStackTrace();
            }
            loadedFlags.put(key, 1);
        }
        else
            result = super.create(key);
        return result;
    }

    public SparseIntArray getIndexMap()
    {
        return indexById;
    }

    public void setIndexMap(SparseIntArray indexMap)
    {
        // Evicting first stops bitmaps decoded under the old id-to-page mapping from being served
        // under the new one; each eviction also clears that id's loaded flag.
        evictAll();
        // A null map drops the registered ids; later maps are taken again.
        this.indexById = indexMap != null ? indexMap : new SparseIntArray();
    }

    protected void onEntryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue)
    {
        super.entryRemoved(evicted, key, oldValue, newValue);
        loadedFlags.delete(key);
    }

    public boolean isLoaded(int index)
    {
        return loadedFlags.get(index) == 1;
    }

    @Override
    protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue)
    {
        onEntryRemoved(evicted, key, oldValue, newValue);
    }
}
