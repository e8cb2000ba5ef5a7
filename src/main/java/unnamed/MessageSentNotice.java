/*
 * Carries the status code, message id and token of one reliable real-time message send. It hands
 * them to a ReliableMessageSentCallback when zzt is called with that listener.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzq$zzb;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer$ReliableMessageSentCallback;

public final class MessageSentNotice implements zzq$zzb {

    private final int statusCode;
    private final String token;
    private final int messageId;

    MessageSentNotice(int statusCode, int messageId, String token) {
        this.statusCode = statusCode;
        this.messageId = messageId;
        this.token = token;
    }

    public void notifyMessageSent(RealTimeMultiplayer$ReliableMessageSentCallback callback) {
        // A null callback is skipped, so delivering to a listener that has been cleared does
        // nothing.
        if (callback != null) {
            callback.onRealTimeMessageSent(this.statusCode, this.messageId, this.token);
        }
    }

    @Override
    public void zzpr() {
    }

    @Override
    public void zzt(Object object) {
        // The cast throws ClassCastException if the object is any other listener type.
        notifyMessageSent((RealTimeMultiplayer$ReliableMessageSentCallback) object);
    }
}
