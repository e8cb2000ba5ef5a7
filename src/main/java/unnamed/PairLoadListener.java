/*
 * Supplies a context and receives one picked word with an integer, or an error.
 */
package unnamed;

import android.content.Context;

public interface PairLoadListener {
    Context getContext();

    void onError(Exception exc);

    void onPairLoaded(Word mediaItem, int value);
}
