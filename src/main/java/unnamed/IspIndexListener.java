/*
 * Receives progress, completion or failure of IspIndexLoader's loading run.
 */
package unnamed;

public interface IspIndexListener {
    void onISPIndexException(Exception exception);

    void onISPIndexFinished();

    void onISPIndexProgress(int i, int i2);
}
