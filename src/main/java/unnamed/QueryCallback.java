/*
 * Receives query results, progress per query id, or an error.
 */
package unnamed;

import java.util.List;

public interface QueryCallback {
    void onQueryDone(List results);
    void onQueryProgress(int queryId);
    void onError(Exception exception);
}
