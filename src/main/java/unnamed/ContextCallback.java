/*
 * Gives LoadTask a Context and receives its success and failure through onLoadError.
 */
package unnamed;

import android.content.Context;

public interface ContextCallback {
    Context getContext();
    void onLoadError(String src, String dest, Exception exception);
}
