/*
 * Receives save progress, a true or false result, or an exception.
 */
package unnamed;

public interface SaveDataStore {
    void onError(Exception exc);

    void onSaveProgress(int progress);

    void onResult(Boolean result);
}
