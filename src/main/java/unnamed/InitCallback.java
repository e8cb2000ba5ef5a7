/*
 * Supplies a context to initialization and receives its progress and outcome.
 */
package unnamed;

import android.content.Context;

public interface InitCallback {
    Context getContext();

    void onError(Exception exc);

    void onProgress(int progress);
}
