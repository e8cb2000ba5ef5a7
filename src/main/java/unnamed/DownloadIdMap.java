package unnamed;

import android.util.LongSparseArray;

/**
 * System DownloadManager ids mapped to the urls they fetch.
 */
public class DownloadIdMap extends LongSparseArray<String> {
}
