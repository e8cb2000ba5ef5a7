/*
 * Answers zzws by wrapping whatever popupManager.zzxk returns in a PopupLocationInfoParcelable,
 * building a new parcelable on every call from the manager given at construction.
 */
package unnamed;

import com.google.android.gms.games.internal.AbstractGamesClient;
import com.google.android.gms.games.internal.PopupLocationInfoParcelable;
import com.google.android.gms.games.internal.PopupManager;

public final class PopupLocationProvider extends AbstractGamesClient {

    private final PopupManager popupManager;

    public PopupLocationProvider(PopupManager popupManager) {
        this.popupManager = popupManager;
    }

    @Override
    public PopupLocationInfoParcelable zzws() {
        return new PopupLocationInfoParcelable(popupManager.zzxk());
    }
}
