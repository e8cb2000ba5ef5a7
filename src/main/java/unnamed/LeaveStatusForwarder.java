/*
 * Passes the raw int status code and string from zzj, unconverted, into a LeaveStatusEvent for the
 * result holder, unlike the forwarders that first build a Status with GamesStatusCodes.zzgc.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zza$zzb;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;

public final class LeaveStatusForwarder extends AbstractGamesCallbacks {

    private final zza$zzb resultHolder;

    public LeaveStatusForwarder(zza$zzb resultHolder) {
        this.resultHolder = ((zza$zzb) zzx.zzb(resultHolder, "Holder must not be null"));
    }

    @Override
    public void zzj(int statusCode, String leaveDescriptions) {
        this.resultHolder.zzs(new LeaveStatusEvent(statusCode, leaveDescriptions));
    }
}
