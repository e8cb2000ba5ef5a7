/*
 * Relays game-request changes to one zzq callbacks object. onRequestRemoved sends a
 * RequestRemovedNotice carrying the id. zzt reads the first request out of the DataHolder and
 * sends a RequestReceivedNotice only when there is one.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzq;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;

public final class RequestEventForwarder extends AbstractGamesCallbacks {

    private final zzq callbacks;

    public RequestEventForwarder(zzq callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onRequestRemoved(String requestId) {
        this.callbacks.zza(new RequestRemovedNotice(requestId));
    }

    @Override
    public void zzt(DataHolder dataHolder) {
        GameRequest gameRequest = null;

        GameRequestBuffer gameRequestBuffer = new GameRequestBuffer(dataHolder);
        try {
            if (gameRequestBuffer.getCount() > 0) {
                // Only row 0 is used; freeze() copies it so the request survives the release in
                // the finally block.
                gameRequest = gameRequestBuffer.get(0).freeze();
            }
        } finally {
            // Releases the buffer even if reading throws, so it is not left open on failure.
            gameRequestBuffer.release();
        }

        // With an empty holder the request stays null and nothing is sent.
        if (gameRequest != null) {
            callbacks.zza(new RequestReceivedNotice(gameRequest));
        }
    }
}
