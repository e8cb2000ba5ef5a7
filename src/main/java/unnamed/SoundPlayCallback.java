/*
 * Supplies a context for the audio service and receives played ids or errors.
 */
package unnamed;

import android.content.Context;

public interface SoundPlayCallback {
    public Context getContext();

    public void onSoundPlayed(int soundID);

    public void onError(Exception ex);
}
