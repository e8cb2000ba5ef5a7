/*
 * Lists the children of one NavItem node and lets the caller move through a tree of them.
 * replaceData descends into a node that has children, navigateUp returns to the parent, and both
 * refresh the list. Row views come from an ItemViewFactory held weakly, with one view type per
 * NavItemType. Each created view is tagged with its item id and recorded in a cache keyed by that
 * id, and the cache is emptied on every data change.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

public class MenuAdapter extends BaseAdapter {
    private final WeakReference ownerRef;
    private final SparseArray viewCache;

    private NavItem data;

    public MenuAdapter(ItemViewFactory owner, NavItem data) {
        this.data = data;
        ownerRef = new WeakReference(owner);
        viewCache = new SparseArray();
    }

    /**
     * Searches only the direct children of the current node; returns null when none matches.
     */
    public NavItem findById(int itemId) {
        for (int i = 0; i < data.getChildCount(); i++) {
            NavItem result = data.getChild(i);
            if (result != null && result.id == itemId)
                return result;
        }

        return null;
    }

    public boolean navigateUp() {
        if (data.parent == null)
            return false;
        data = data.parent;
        notifyDataSetChanged();
        return true;
    }

    public boolean replaceData(NavItem newData) {
        // A node with no children is refused and the current data stays in place.
        if (newData.getChildCount() <= 0)
            return false;
        data = newData;
        notifyDataSetChanged();
        return true;
    }

    public NavItem getData() {
        return data;
    }

    public int getCount() {
        return data.getChildCount();
    }

    public Object getItem(int index) {
        return data.getChild(index);
    }

    public long getItemId(int index) {
        NavItem child = data.getChild(index);
        // A null child gets id 0.
        return child != null ? child.id : 0;
    }

    public int getItemViewType(int position) {
        NavItem child = data.getChild(position);
        // The ordinal keeps the type between 0 and getViewTypeCount() - 1; a null child falls back
        // to IT_DEFAULT.
        return child != null
                ? child.type.ordinal() : NavItemType.IT_DEFAULT.ordinal();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // The item id serves both as the factory's itemId and as the view tag, so the child with
        // id 7 yields a view tagged 7.
        int index = (int) getItemId(position);

        // Once the factory has been collected, no view is made and null is returned.
        if (ownerRef != null && ownerRef.get() != null) {
            ItemViewFactory factory = (ItemViewFactory) ownerRef.get();
            // Turns the ordinal from getItemViewType back into a NavItemType.
            v = factory.createView(index, convertView, parent, NavItemType.values()[getItemViewType(position)]);
        }

        if (v != null) {
            v.setTag(index);
            viewCache.put(index, new WeakReference(v));
        }

        return v;
    }

    public int getViewTypeCount() {
        return NavItemType.values().length;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Cached views belong to the previous node's children, so they are dropped after the base
        // notification.
        viewCache.clear();
    }
}
