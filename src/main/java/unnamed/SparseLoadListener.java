/*
 * Receives load progress, the loaded stats array, or an exception.
 */
package unnamed;

import android.util.SparseArray;

public interface SparseLoadListener {
    void onError(Exception exc);

    void onLoadProgress(int progress);

    void onResult(SparseArray sparseArray);
}
