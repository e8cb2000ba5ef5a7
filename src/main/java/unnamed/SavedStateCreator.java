/*
 * Builds CoordinatorLayout.SavedState objects from a Parcel for ParcelCreatorCallbacks.
 * createFromParcel and newArray delegate to typed helpers: one reads the state using the given
 * class loader, and the other allocates an array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.support.design.widget.CoordinatorLayout;

public final class SavedStateCreator implements ParcelCreatorCallbacks {
    public CoordinatorLayout.SavedState createSavedState(Parcel source, ClassLoader loader) {
        return new CoordinatorLayout.SavedState(source, loader);
    }

    public CoordinatorLayout.SavedState[] newSavedStateArray(int size) {
        return new CoordinatorLayout.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return createSavedState(source, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }
}
