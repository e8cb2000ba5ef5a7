/*
 * Forwards DataHolders from two callbacks, zzl and zzm, to the result holder. Both are wrapped in
 * the same InvitationListHolderEvent type, so the holder cannot tell which of the two callbacks
 * produced a given result.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zza$zzb;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;

public final class InvitationDataForwarder extends AbstractGamesCallbacks {

    private final zza$zzb resultHolder;

    public InvitationDataForwarder(zza$zzb resultHolder) {
        this.resultHolder = ((zza$zzb) zzx.zzb(resultHolder, "Holder must not be null"));
    }

    @Override
    public void zzl(DataHolder dataHolder) {
        this.resultHolder.zzs(new InvitationListHolderEvent(dataHolder));
    }

    @Override
    public void zzm(DataHolder dataHolder) {
        this.resultHolder.zzs(new InvitationListHolderEvent(dataHolder));
    }
}
