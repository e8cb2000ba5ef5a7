/*
 * Reports pack-loading progress and errors, and supplies the Context that readers are opened with.
 */
package unnamed;

import android.content.Context;

public interface LoaderCallback {
    void onProgress(int current, int count);
    void onError(Exception exception);
    Context getContext();
}
