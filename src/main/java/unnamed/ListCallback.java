/*
 * Receives the result list with a null exception, or a null list with the failure.
 */
package unnamed;

import java.util.List;

public interface ListCallback {
    void onListResult(List results, Exception exception);
}
