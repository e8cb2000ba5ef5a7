/*
 * Receives a status code and Bundle through zzd, converts the code to a Status, and hands both, as
 * a BundleStatusEvent, to the result holder fixed at construction.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zza$zzb;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.internal.AbstractGamesCallbacks;

public final class ResultBundleForwarder extends AbstractGamesCallbacks {

    private final zza$zzb resultHolder;

    public ResultBundleForwarder(zza$zzb resultHolder) {
        this.resultHolder = ((zza$zzb) zzx.zzb(resultHolder, "Holder must not be null"));
    }

    @Override
    public void zzd(int statusCode, Bundle bundle) {
        // The class loader is set before the bundle is wrapped so Parcelable values inside it can
        // be unpacked with the app's classes; a null bundle throws here and nothing is forwarded.
        bundle.setClassLoader(getClass().getClassLoader());
        Status status = GamesStatusCodes.zzgc(statusCode);
        this.resultHolder.zzs(new BundleStatusEvent(status, bundle));
    }
}
