/*
 * Holds one GameRequest. When zzt receives an OnRequestReceivedListener, it calls
 * onRequestReceived with that request; RequestRemovedNotice targets the same listener type.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzq$zzb;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.OnRequestReceivedListener;

public final class RequestReceivedNotice implements zzq$zzb {

    private final GameRequest request;

    RequestReceivedNotice(GameRequest request) {
        this.request = request;
    }

    public void notifyRequestReceived(OnRequestReceivedListener listener) {
        listener.onRequestReceived(this.request);
    }

    @Override
    public void zzpr() {
    }

    @Override
    public void zzt(Object object) {
        // The cast throws ClassCastException for any other listener type.
        notifyRequestReceived((OnRequestReceivedListener) object);
    }
}
