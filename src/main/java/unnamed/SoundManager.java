/*
 * Owns a single-stream sound pool and coordinates the tasks that use it. playSound runs one
 * SoundLoadTask at a time, replacing any earlier one, and the load and play list tasks report back
 * through onLoadComplete and onPlayComplete. release cancels pending or running tasks, stops
 * tracked streams, frees the pool under its lock and sets the task lists to null; the completion
 * handlers check for null before using them.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class SoundManager
{
	/**
	 * Volatile because background tasks read it; it is null after release.
	 */
	volatile SoundPool soundPool;

	private List<Integer> loadedIds;
	private List<Integer> playingStreams;
	private List<SoundLoadListTask> loadTasks;
	private List<SoundPlayTask> playTasks;
	private SoundLoadTask currentTask;

	public SoundManager()
	{
		soundPool = null;
		loadedIds = new ArrayList<Integer>();
		playingStreams = new ArrayList<Integer>();
		loadTasks = new ArrayList<SoundLoadListTask>();
		playTasks = new ArrayList<SoundPlayTask>();
		currentTask = null;

		initSoundPool();
	}

	void onLoadComplete(List<Integer> loadedIds, SoundLoadListTask sender, SoundLoadCallback onLoadCallback)
	{

		if(loadedIds == null)
		{
			this.loadedIds.clear();
		}
		else
		{
			// The task's list replaces the stored one; a null list only empties the stored one.
			this.loadedIds = loadedIds;
		}

		if(loadTasks != null)
			loadTasks.remove(sender);

		// The callback is skipped once the pool has been released.
		if(onLoadCallback != null && soundPool != null)
			onLoadCallback.onLoaded(loadedIds);
	}

	void onPlayComplete(List<Integer> playedStreams, SoundPlayTask sender, SoundPlayCallback onPlayCallback)
	{

		if(playTasks != null)
			playTasks.remove(sender);

		// Each recorded id is passed to onSoundPlayed separately.
		if(onPlayCallback != null && playedStreams != null)
		{
			for(int streamID : playedStreams)
			{
				onPlayCallback.onSoundPlayed(streamID);
			}
		}
	}

	private void stopPlayingStreams()
	{
		if(playingStreams != null)
		{
			for(int id : playingStreams)
			{
				soundPool.stop(id);
			}
			playingStreams = new ArrayList<Integer>();
		}

	}

	private void initSoundPool()
	{
		if(soundPool != null)
			release();


		// SoundPool.Builder exists from Lollipop on; older devices use the deprecated constructor
		// with one music stream.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			createLegacySoundPool();
		else
			createSoundPool();
	}

	@SuppressWarnings("deprecation")
	private void createLegacySoundPool()
	{
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void createSoundPool()
	{
		SoundPool.Builder builder = new SoundPool.Builder();
		builder.setMaxStreams(1);
		android.media.AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
		attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
		attrBuilder.setUsage(AudioAttributes.USAGE_GAME);
		builder.setAudioAttributes(attrBuilder.build());
		soundPool = builder.build();
	}

	public void release()
	{
		if(loadTasks != null)
		{
			for(SoundLoadListTask t : loadTasks)
			{
				TaskState state = t.getStatus();
				if(state == TaskState.PENDING || state == TaskState.RUNNING)
					t.cancel(true);
			}
			loadTasks = null;
		}

		// Streams are stopped while the pool still exists, before it is released below.
		stopPlayingStreams();

		if(playTasks != null)
		{
			for(SoundPlayTask t : playTasks)
			{
				TaskState state = t.getStatus();
				if(state == TaskState.PENDING || state == TaskState.RUNNING)
					t.cancel(true);
			}
			playTasks = null;
		}

		if(soundPool != null)
		{
			synchronized(soundPool)
			{
				soundPool.release();
				soundPool = null;
			}
		}
	}

	public void playSound(SoundPlayCallback callback, PackReader reader, int soundId)
	{

		if(currentTask != null)
		{
			try
			{
				// Clearing the old task's active flag ends its play retry loop; any failure while
				// stopping it is ignored.
				currentTask.onPreExecute();
				currentTask.cancel(true);
			}
			catch(Exception e)
			{

			}
		}
		currentTask = new SoundLoadTask(this, callback, reader);
		AudioManager am = ((AudioManager) callback.getContext().getSystemService(Context.AUDIO_SERVICE));
		// Each request plays at volume 1f and needs the callback's context to reach the audio
		// service.
		currentTask.execute(new SoundRequest[]{new SoundRequest(this, soundId, 1f, am)});
	}
}
