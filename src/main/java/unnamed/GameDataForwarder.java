/*
 * Wraps each DataHolder that arrives through zzU in a LoadedHolderEventC and hands it to the
 * result holder; the holder is stored in a final field, so one instance always reports to the same
 * place.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zza$zzb;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;

public final class GameDataForwarder extends AbstractGamesCallbacks {

    private final zza$zzb resultHolder;

    public GameDataForwarder(zza$zzb resultHolder) {
        this.resultHolder = ((zza$zzb) zzx.zzb(resultHolder, "Holder must not be null"));
    }

    @Override
    public void zzU(DataHolder dataHolder) {
        this.resultHolder.zzs(new LoadedHolderEventC(dataHolder));
    }
}
