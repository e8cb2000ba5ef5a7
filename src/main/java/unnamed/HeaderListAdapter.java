/*
 * Inserts section header rows into another adapter's list. Headers sit in a SparseArray keyed by
 * their combined position, and any other position maps back to a wrapped position by subtracting
 * the headers at or before it. A WrappedDataObserver flips dataEnabled when the wrapped data
 * changes, and while it is off getCount reports zero, hiding headers too. Headers take one extra
 * view type after the wrapped adapter's types and are never enabled.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HeaderListAdapter extends BaseAdapter {

    /**
     * Keyed by combined position and kept in ascending key order, which the early break in
     * toWrappedPosition relies on.
     */
    private SparseArray headers;
    private LayoutInflater inflater;
    private int headerLayoutRes;
    ListAdapter wrappedAdapter;
    boolean dataEnabled;

    public HeaderListAdapter(Context context, int headerLayoutRes, ListAdapter wrappedAdapter) {

        this.dataEnabled = true;
        this.headers = new SparseArray();
        this.inflater = LayoutInflater.from(context);
        this.headerLayoutRes = headerLayoutRes;
        this.wrappedAdapter = wrappedAdapter;
        this.wrappedAdapter.registerDataSetObserver(new WrappedDataObserver(this));

    }

    /**
     * Returns -1 for a header. With headers at positions 0 and 4, position 5 passes both and maps
     * to 3, and position 2 passes only the first and maps to 1.
     */
    public int toWrappedPosition(int position) {

        if (isHeader(position)) {
            return -1;
        }

        int adjustment = 0;

        for (int index = 0; index < headers.size(); index++) {

            HeaderItem headerItem = (HeaderItem) headers.valueAt(index);

            if (headerItem.position <= position) {
                adjustment--;
            } else {
                break;
            }
        }

        return position + adjustment;
    }

    /**
     * Sorts the given list in place by index, then shifts each header by the count of headers
     * before it: indices 0 and 3 give positions 0 and 4, so wrapped rows 0 to 2 show at 1 to 3.
     * Two headers with the same index land at consecutive positions.
     */
    public void setHeaders(List items) {

        headers.clear();

        Collections.sort(items, new HeaderComparator(this));

        int sequenceNumber = 0;

        for (HeaderItem headerItem: (List<HeaderItem>) items) {

            headerItem.position = headerItem.index + sequenceNumber;
            headers.append(headerItem.position, headerItem);

            sequenceNumber++;
        }

        notifyDataSetChanged();
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isHeader(int position) {
        return headers.get(position) != null;
    }

    public int getCount() {
        return dataEnabled ? (wrappedAdapter.getCount() + headers.size()) : 0;
    }

    public Object getItem(int position) {
        return isHeader(position) ? headers.get(position) : wrappedAdapter.getItem(toWrappedPosition(position));
    }

    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by the header's rank, giving each header a
        // distinct id.
        return isHeader(position) ? (Integer.MAX_VALUE - headers.indexOfKey(position)) : wrappedAdapter.getItemId(toWrappedPosition(position));
    }

    public int getItemViewType(int position) {

        HeaderItem header = (HeaderItem) headers.get(position);

        // Headers take the last type number, one past the wrapped adapter's types, so a recycled
        // header view is offered back only to header rows.
        return (header != null) ? (this.getViewTypeCount() - 1) : this.wrappedAdapter.getItemViewType(toWrappedPosition(position));
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Header text is the title upper-cased in the default locale; the title must be a String
        // or the cast throws.
        if (isHeader(position)) {

            if (view == null) {
                view = inflater.inflate(this.headerLayoutRes, parent, false);
            }

            ((TextView) view.findViewById(IdResources.mobihelp_category_listitem_title))
                    .setText(((String) ((HeaderItem) headers.get(position)).getTitle()).toUpperCase(Locale.getDefault()));

        } else {
            view = wrappedAdapter.getView(toWrappedPosition(position), view, parent);
        }

        return view;
    }

    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount() + 1;
    }

    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    /**
     * Emptiness follows the wrapped adapter alone, so a list holding only headers counts as empty.
     */
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    public boolean isEnabled(int position) {
        return isHeader(position) ? false : wrappedAdapter.isEnabled(toWrappedPosition(position));
    }

}
