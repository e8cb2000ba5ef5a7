/*
 * Receives a status code and Bundle through zzf, turns the code into a Status with
 * GamesStatusCodes.zzgc, and hands both, wrapped in a StatusBundleEvent, to the result holder
 * fixed at construction.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.zza$zzb;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;

public final class AchievementResultForwarder extends AbstractGamesCallbacks {

    private final zza$zzb resultHolder;

    public AchievementResultForwarder(zza$zzb resultHolder) {
        this.resultHolder = ((zza$zzb) zzx.zzb(resultHolder, "Holder must not be null"));
    }

    @Override
    public void zzf(int statusCode, Bundle bundle) {
        // The bundle gets this class's loader first so Parcelable values in it can be unpacked
        // with the app's own classes; a null bundle throws here, before anything reaches the
        // holder.
        bundle.setClassLoader(getClass().getClassLoader());

        this.resultHolder.zzs(new StatusBundleEvent(
                GamesStatusCodes.zzgc(statusCode), bundle));
    }
}
