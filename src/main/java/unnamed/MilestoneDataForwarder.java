/*
 * Pairs each DataHolder arriving through zzP with the milestone id fixed at construction and
 * passes both, as a MilestoneHolderEvent, to the result holder.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zza$zzb;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;

public final class MilestoneDataForwarder extends AbstractGamesCallbacks {

    private final zza$zzb resultHolder;
    private final String milestoneId;

    public MilestoneDataForwarder(zza$zzb resultHolder, String milestoneId) {
        this.resultHolder = ((zza$zzb) zzx.zzb(resultHolder, "Holder must not be null"));
        // The id is checked like the holder, with its own message; every result this instance
        // forwards carries this same id.
        this.milestoneId = ((String) zzx.zzb(milestoneId, "MilestoneId must not be null"));
    }

    @Override
    public void zzP(DataHolder dataHolder) {
        this.resultHolder.zzs(new MilestoneHolderEvent(dataHolder, this.milestoneId));
    }
}
