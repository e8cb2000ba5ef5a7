/*
 * Background task that pulls each requested id through the bitmap cache and publishes a progress
 * pair for each id. It reports the finished list, or any error, to an optional callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.List;

class ImageLoadTask extends BackgroundTask
{
	final ImageLoadCallback callback;

	public ImageLoadTask(ImageLoadCallback callback)
	{
		super();
		this.callback = callback;

	}

	public List<Integer> loadBitmaps(ImageLoadRequest... params)
	{
		ImageLoadRequest request = params[0];
		// Holding the cache's monitor makes two tasks on the same cache load one after the other.
		synchronized(request.cache)
		{
			for(int id : request.ids)
			{
				Bitmap bmp = request.cache.getBitmap(id);
				// Progress divides before it multiplies, so 3 ids report 33, 66 and 99. indexOf
				// finds the first match, so a repeated id repeats an earlier value. An empty list
				// publishes nothing.
				publishProgress(new Pair[]{new Pair<Integer, Pair<Integer, Bitmap>>(100 / request.ids.size() * (request.ids.indexOf(id) + 1), new Pair<Integer, Bitmap>(id, bmp))});
			}
		}
		return request.ids;
	}

	@Override
	public void onFailure(Exception ex)
	{
		super.onFailure(ex);
		if(callback != null)
		{
			callback.onError(ex);
		}
		else
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onPostExecute(Object result)
	{

		notifyLoaded((List<Integer>) result);
	}

	public void notifyLoaded(List<Integer> result)
	{
		super.onPostExecute(result);
		if(callback != null)
		{
			try
			{
				callback.onAllLoaded(result);
			}
			catch(Exception ex)
			{
				// An exception thrown by the callback goes to onFailure, which reports it through
				// onError.
				onFailure(ex);
			}

		}
	}

	@SafeVarargs
	public final void reportProgress(Pair<Integer, Pair<Integer, Bitmap>>... values)
	{
		if(callback != null)
		{
			callback.onImageStarted(values[0].first);
			callback.onImageLoaded(values[0].second.first, values[0].second.second);
		}
		super.onProgressUpdate(values);
	}

	@Override
	public void onProgressUpdate(Object[] values)
	{
		reportProgress((Pair<Integer, Pair<Integer, Bitmap>>[]) values);
	}

	@Override
	public Object doInBackground(Object[] params)
	{
		return loadBitmaps((ImageLoadRequest[]) params);
	}

}
