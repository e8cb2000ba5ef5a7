/*
 * Receives each status GamesHelper.setStatus reports, including forced repeats of the same status.
 */
package unnamed;

public interface GpsStatusListener {
    void onGPStatusChanged(GpsStatus status);
}
