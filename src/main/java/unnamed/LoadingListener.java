package unnamed;

import android.content.Context;

/**
 * Interface used to communicate loading, etc
 * Defines what functions this bootstrapper should provide.
 */
public interface LoadingListener {

    /**
     * Call when loading has finished.
     */
    void onLoadingDataFinished();

    /**
     * Call when there were loading exceptions during the data load
     */
    void onLoadingDataException(Exception e);

    /**
     * Communicates loading progress based on the given ratio to the total
     */
    void onLoadingDataProgress(int ratio, int total);

    /**
     * Obtains the application context
     */
    Context getApplicationContext();
}
