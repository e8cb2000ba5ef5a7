/*
 * Loads a batch of sound pages into the manager's sound pool on a background thread, returning
 * pool ids in request order and reporting percentages to an optional callback. The result goes to
 * SoundManager.onLoadComplete. Anything thrown there is passed to onFailure, which forwards it to
 * the callback's onError.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class SoundLoadListTask extends BackgroundTask
{
	SoundManager manager;
	private SoundLoadCallback callback;
	private PackReader resources;

	public SoundLoadListTask(SoundManager manager, SoundLoadCallback callback, PackReader resources)
	{
		super();
		this.manager = manager;
		this.callback = callback;
		this.resources = resources;
	}

	public List<Integer> loadSounds(Integer... soundResIDs)
	{
		List<Integer> result = new ArrayList<Integer>(soundResIDs.length);
		for(Integer soundResID : soundResIDs)
		{
			// A null id keeps its slot as 0 and publishes no progress of its own.
			if(soundResID == null)
				result.add(0);
			else
			{
				DescriptorRange range;
				try
				{
					range = resources.openPageDescriptor(soundResID);
				}
				catch(IOException e)
				{
					throw new RuntimeException(e);
				}
				int soundId;
				// Locking the pool object keeps this load from interleaving with
				// SoundManager.release, which frees the pool under the same lock.
				synchronized(manager.soundPool)
				{
					soundId = manager.soundPool.load(range.fileDescriptor, range.offset, range.length, 1);
					try
					{
						range.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
				result.add(soundId);
				// For 3 ids this gives 33, 66 and 100; the extra 100 published afterwards still
				// reports completion when null ids skipped steps.
				publishProgress(new Integer[]{result.size() * 100 / soundResIDs.length});
			}
		}
		publishProgress(new Integer[]{100});
		return result;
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
		onLoadsFinished((List<Integer>) result);
	}

	public void onLoadsFinished(List<Integer> result)
	{
		super.onPostExecute(result);
		try
		{
			manager.onLoadComplete(result, this, callback);
		}
		catch(Exception ex)
		{
			onFailure(ex);
		}
	}

	@Override
	public void onProgressUpdate(Object[] values)
	{
		reportProgress((Integer[]) values);
	}

	@Override
	public Object doInBackground(Object[] params)
	{
		return loadSounds((Integer[]) params);
	}

	public void reportProgress(Integer... values)
	{
		super.onProgressUpdate(values);
		// Like onFailure, progress is only forwarded when a callback is set.
		if(callback != null)
			callback.onProgress(values[0]);
	}

}
