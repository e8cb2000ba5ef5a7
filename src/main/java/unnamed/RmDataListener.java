/*
 * Receives null once both ResourceManager loads have finished, or the failure.
 */
package unnamed;

public interface RmDataListener {
    void onRMDataLoaded(Exception exception);
}
