/*
 * Answers the argument-less zzwr callback by giving the result holder a bare Status, with no data
 * attached, because that callback carries no code or payload of its own.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zza$zzb;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;

public final class EmptyStatusForwarder extends AbstractGamesCallbacks {

    private final zza$zzb resultHolder;

    public EmptyStatusForwarder(zza$zzb resultHolder) {
        this.resultHolder = ((zza$zzb) zzx.zzb(resultHolder, "Holder must not be null"));
    }

    @Override
    public void zzwr() {
        // Code 0 is GamesStatusCodes.STATUS_OK, so every zzwr call reports the same status.
        Status status = GamesStatusCodes.zzgc(0);
        this.resultHolder.zzs(status);
    }
}
