/*
 * Receives SoundLoadListTask progress percentages, errors and the sound pool ids it loaded.
 */
package unnamed;

import java.util.List;

public interface SoundLoadCallback {
    public void onLoaded(List<Integer> loadedIds);

    public void onError(Exception ex);

    public void onProgress(int progress);
}
