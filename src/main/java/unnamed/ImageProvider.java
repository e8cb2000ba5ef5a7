/*
 * Gives callers small integer ids for a list of page indices and delivers the matching bitmaps.
 * Ids already in the cache go to the callback at once, and the rest are decoded by an
 * ImageLoadTask. registerImageIds must run first, because cacheImagesAsync rejects any id missing
 * from the cache's map.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class ImageProvider
{
	private final BitmapLruCache cache;
	private final int cacheSize;

	public ImageProvider(PackReader provider, int cacheSize, int width, int height, boolean downsample, boolean ignoreRatio)
	{
		this.cacheSize = cacheSize;
		cache = new BitmapLruCache(provider, this.cacheSize, width, height, downsample, ignoreRatio);
	}

	public ImageProvider(PackReader provider, int width, int height, boolean downsample, boolean ignoreRatio)
	{
		this(provider, 5, width, height, downsample, ignoreRatio);
	}

	public void release()
	{

	}

	private Bitmap getBitmap(int imageIndex)
	{
		// Checking isLoaded first keeps a miss from making the cache decode on the calling thread.
		return cache.isLoaded(imageIndex) ? cache.getBitmap(imageIndex) : null;
	}

	public int cacheImagesAsync(ImageLoadCallback callback, List<Integer> imageIDs)
	{
		List<Integer> realIDs = new ArrayList<Integer>(imageIDs);

		int realIDsSize = realIDs.size();

		// Only as many ids as the cache holds are processed; for example, cacheSize 5 with 7 ids
		// leaves the last two untouched.
		if(realIDsSize > cacheSize)
		{
			Log.w("WImageProvider", "cacheImageFilesAsync >> the imageIDs.size() exceeds the maximum size of the cache, processing only the first " + Integer.toString(cacheSize) + " elements");
			realIDsSize = cacheSize;
		}

		SparseIntArray indexMap = cache.getIndexMap();

		int i = 0;
		while(i < realIDsSize)
		{
			Integer imageDx = realIDs.get(i);

			int imageIndex = indexMap.indexOfKey(imageDx);
			if(imageIndex < 0)
				throw new IllegalArgumentException("no image with specified ID found : " + Integer.toString(imageIndex));

			// already cached images are delivered at once, the rest is loaded in the background
			Bitmap bmp = getBitmap(imageDx);
			if(bmp != null)
			{
				callback.onImageLoaded(imageDx, bmp);
				// Removing an id shifts the later ids down, so i stays put, and the shrinking
				// limit keeps the window on the originally first ids.
				realIDs.remove(i);
				realIDsSize--;
			}
			else
				i++;
		}

		if(realIDsSize > 0)
		{
			new ImageLoadTask(callback).execute(new ImageLoadRequest[]{new ImageLoadRequest(cache, realIDs.subList(0, realIDsSize))});
		}
		// Returns how many ids were queued: with 5 processed and 2 cached it is 3, and 0 means
		// every id was delivered synchronously.
		return realIDsSize;
	}
	public List<Integer> registerImageIds(List<Integer> imageIDs)
	{
		List<Integer> imageIndices = null;
		if(imageIDs == null)
			cache.setIndexMap(null);
		else
		{
			imageIndices = new ArrayList<Integer>(imageIDs.size());
			SparseIntArray indexMap = new SparseIntArray(imageIDs.size());
			// Positions become the ids: for [42, 7] the result is [0, 1], and id 1 later opens
			// page 7.
			for(int i = 0; i < imageIDs.size(); i++)
			{
				imageIndices.add(i);
				indexMap.append(i, imageIDs.get(i));
			}
			cache.setIndexMap(indexMap);
		}
		return imageIndices;
	}
}
