/*
 * Loads one sound page into the pool, then keeps trying to play it until the pool starts a stream,
 * the time budget runs out or the task is deactivated, and finally unloads it.
 * SoundManager.playSound keeps one such task at a time, deactivating the previous one through
 * onPreExecute before cancelling it. On completion, the requested id, not the pool id, goes to a
 * weakly held callback.
 */
package unnamed;

import java.io.IOException;
import java.lang.ref.WeakReference;

final class SoundLoadTask extends BackgroundTask {
    final SoundManager manager;
    private final PackReader resources;
    private final WeakReference<SoundPlayCallback> callbackRef;
    /**
     * Set true at construction; once it is cleared, the play retry loop stops at its next check.
     */
    private boolean active;

    public SoundLoadTask(SoundManager manager, SoundPlayCallback callback, PackReader resources)
    {
        super();
        this.manager = manager;
        this.callbackRef = new WeakReference<SoundPlayCallback>(callback);
        this.resources = resources;
        this.active = true;
    }

    public Integer loadSound(SoundRequest... soundResIDs)
    {

        Integer result = null;
        if(soundResIDs != null)
        {
            result = soundResIDs[0].soundId;
            DescriptorRange range;
            try
            {
                range = resources.openPageDescriptor(soundResIDs[0].soundId);
            }
            catch(IOException e)
            {
                throw new RuntimeException(e);
            }
            // SoundPool.load returns the pool's own id for the sample, which play and unload then
            // use.
            int soundId = manager.soundPool.load(range.fileDescriptor, range.offset, range.length, 1);
            try
            {
                range.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            // Progress is 50 after loading and 100 after the play attempts end; reportLoadProgress
            // only passes these to the base class.
            publishProgress(new Integer[]{50});
            boolean playing = false;
            int iterations = 0;
            try
            {
                Thread.sleep(500);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
            // retry until the freshly loaded sample can be played, for at most about two seconds
            while(!playing && iterations < 2000 && active)
            {
                int stream = manager.soundPool.play(soundId, soundResIDs[0].getRate(), soundResIDs[0].getRate(), 1, 0, soundResIDs[0].volume);
                // SoundPool.play returns 0 when it started no stream.
                playing = stream != 0;
                try
                {
                    Thread.sleep(30);
                }
                catch(InterruptedException e)
                {
                }
                // iterations counts milliseconds slept, so the 2000 cap allows 67 attempts after
                // the initial 500 ms wait.
                iterations += 30;
            }
            publishProgress(new Integer[]{100});
            manager.soundPool.unload(soundId);
        }
        return result;
    }

    public void onPreExecute()
    {
        // playSound calls this on the previous task so that its retry loop ends at the next check.
        active = false;
    }

    @Override
    public void onFailure(Exception ex)
    {
        super.onFailure(ex);
        if(callbackRef.get() != null)
        {
            callbackRef.get().onError(ex);
        }
    }

    public void onLoadFinished(Integer result)
    {
        super.onPostExecute(result);
        if(callbackRef.get() != null)
        {
            callbackRef.get().onSoundPlayed(result);
        }
    }

    @Override
    public void onPostExecute(Object result)
    {
        onLoadFinished((Integer) result);
    }

    public void reportLoadProgress(Integer... values)
    {
        super.onProgressUpdate(values);
    }

    @Override
    public void onProgressUpdate(Object[] values)
    {
        reportLoadProgress((Integer[]) values);
    }

    @Override
    public Object doInBackground(Object[] params)
    {
        return loadSound((SoundRequest[]) params);
    }

}
