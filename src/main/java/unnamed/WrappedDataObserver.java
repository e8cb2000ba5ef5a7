/*
 * Keeps HeaderListAdapter in step with its wrapped adapter: a change turns data on only when the
 * wrapped list is non-empty, an invalidation turns it off, and each case then notifies the header
 * adapter's own observers.
 */
package unnamed;

import android.database.DataSetObserver;

class WrappedDataObserver extends DataSetObserver {

    final HeaderListAdapter owner;

    WrappedDataObserver(HeaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.dataEnabled = owner.wrappedAdapter.isEmpty() != true;
        owner.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        owner.dataEnabled = false;
        owner.notifyDataSetInvalidated();
    }

}
