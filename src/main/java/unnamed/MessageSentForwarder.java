/*
 * Turns each reliable-message send report from zzb into a MessageSentNotice for the zzq callbacks;
 * built with null callbacks, it silently drops every report.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzq;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;

public final class MessageSentForwarder extends AbstractGamesCallbacks {

    final zzq callbacks;

    public MessageSentForwarder(zzq callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void zzb(int statusCode, int messageId, String token) {
        if (this.callbacks != null) {
            this.callbacks.zza(new MessageSentNotice(statusCode, messageId, token));
        }
    }
}
