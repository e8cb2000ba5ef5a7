/*
 * Pairs the cache with the ids that an ImageLoadTask should load from it.
 */
package unnamed;

import java.util.List;

class ImageLoadRequest
{
	final BitmapLruCache cache;
	final List<Integer> ids;

	ImageLoadRequest(BitmapLruCache cache, List<Integer> value)
	{
		this.cache = cache;
		this.ids = value;
	}
}
