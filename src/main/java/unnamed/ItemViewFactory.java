/*
 * Builds or recycles the view for a menu item, given its id and NavItemType.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface ItemViewFactory {

    View createView(int itemId, View convertView, ViewGroup parent, NavItemType type);
}
