/*
 * Holds a removed request's id. When zzt receives an OnRequestReceivedListener, it calls
 * onRequestRemoved with that id, sharing its listener type with RequestReceivedNotice.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzq$zzb;
import com.google.android.gms.games.request.OnRequestReceivedListener;

public final class RequestRemovedNotice implements zzq$zzb {

    private final String requestId;

    RequestRemovedNotice(String requestId) {
        this.requestId = requestId;
    }

    public void notifyRequestRemoved(OnRequestReceivedListener listener) {
        listener.onRequestRemoved(this.requestId);
    }

    @Override
    public void zzpr() {
    }

    @Override
    public void zzt(Object object) {
        notifyRequestRemoved((OnRequestReceivedListener) object);
    }
}
