/*
 * Plays each requested sound in turn on a background thread, retrying until the pool starts a
 * stream, then hands the list of ids to SoundManager.onPlayComplete.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class SoundPlayTask extends BackgroundTask
{
	SoundManager manager;
	private SoundPlayCallback callback;

	public SoundPlayTask(SoundManager manager, SoundPlayCallback callback)
	{
		super();
		this.manager = manager;
		this.callback = callback;
	}

	public List<Integer> playSounds(SoundRequest... soundResIDs)
	{

		List<Integer> result = null;
		if(soundResIDs == null)
			result = null;
		else
		{
			result = new ArrayList<Integer>(soundResIDs.length);
			for(SoundRequest soundResID : soundResIDs)
			{
				boolean played = false;
				int iterations = 0;
				// retry until the sound pool accepts the sound, for at most about 1.5 seconds
				while(!played && iterations < 1500)
				{
					// With 30 ms steps, the 1500 cap allows 50 attempts, and the id is recorded
					// even if no attempt started a stream.
					int streamId = manager.soundPool.play(soundResID.soundId, soundResID.getRate(), soundResID.getRate(), 1, 0, soundResID.volume);
					played = streamId != 0;
					try
					{
						Thread.sleep(30);
					}
					catch(InterruptedException e)
					{
						// An interrupt restores the thread's flag and returns the ids finished so
						// far.
						Thread.currentThread().interrupt();
						return result;
					}
					iterations += 30;
				}
				result.add(soundResID.soundId);
				// For 2 requests, progress reads 50 and then 100, followed by a final 100.
				publishProgress(new Integer[]{result.size() * 100 / soundResIDs.length});
			}
			publishProgress(new Integer[]{100});
		}
		return result;
	}

	@Override
	public void onFailure(Exception ex)
	{
		super.onFailure(ex);

	}

	@Override
	public void onPostExecute(Object result)
	{
		onPlaysFinished((List<Integer>) result);
	}

	public void onPlaysFinished(List<Integer> result)
	{
		super.onPostExecute(result);
		manager.onPlayComplete(result, this, callback);
	}

	@Override
	public void onProgressUpdate(Object[] values)
	{
		reportProgress((Integer[]) values);
	}

	@Override
	public Object doInBackground(Object[] params)
	{
		return playSounds((SoundRequest[]) params);
	}

	public void reportProgress(Integer... values)
	{
		super.onProgressUpdate(values);
	}

}
