/*
 * Converts the int code from zzgp into a Status with GamesStatusCodes.zzgc and hands that Status
 * straight to the result holder, with no other data attached.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zza$zzb;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;

public final class StatusCodeForwarder extends AbstractGamesCallbacks {

    private final zza$zzb resultHolder;

    public StatusCodeForwarder(zza$zzb resultHolder) {
        this.resultHolder = ((zza$zzb) zzx.zzb(resultHolder, "Holder must not be null"));
    }

    @Override
    public void zzgp(int statusCode) {
        this.resultHolder.zzs(GamesStatusCodes.zzgc(statusCode));
    }
}
