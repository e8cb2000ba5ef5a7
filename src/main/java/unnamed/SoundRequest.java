/*
 * Bundles the sound id, volume and manager for one playback request; getRate always returns 0.99,
 * which the tasks pass into SoundPool.play.
 */
package unnamed;

import android.media.AudioManager;

final class SoundRequest {
    final int soundId;
    final float volume;
    private final AudioManager audioManager;
    final SoundManager manager;

    SoundRequest(SoundManager manager, int soundID, float volume, AudioManager audioManager)
    {
        this.manager = manager;
        this.soundId = soundID;
        this.volume = volume;
        this.audioManager = audioManager;
    }

    public float getRate()
    {
        return 0.99f;
    }
}
