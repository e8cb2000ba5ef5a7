/*
 * Node of the drawer menu tree. Each item keeps its id, title, icon, row type, click action,
 * parent and children. Items added through addChild or addSeparator get this item as their parent.
 * Separators made by the no-argument constructor have id -1 and a null child list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class NavItem {
    public final int id;
    public final String title;
    public final int iconRes;
    public NavItemType type;
    public NavItem parent;
    public List children;
    public NavItemAction clickAction;

    /**
     * children stays null here, so getChild and getChildCount must not be called on a separator;
     * findChildById checks for null.
     */
    public NavItem() {
        this.type = NavItemType.IT_SEPARATOR;
        this.id = -1;
        this.title = null;
        this.parent = null;
        this.iconRes = 0;
        this.children = null;
        this.clickAction = NavItemAction.INM_CLOSE;
    }

    public NavItem(int id, String title, int iconRes) {
        this(id, title, iconRes, NavItemType.IT_DEFAULT);
    }

    public NavItem(int id, String title, int iconRes, NavItemType type) {
        this.parent = null;
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
        this.type = type;
        this.children = new ArrayList();
        clickAction = NavItemAction.INM_CLOSE;
    }

    /**
     * Adopts the given list itself rather than a copy and sets each element's parent to this item;
     * every element must be a NavItem or the cast throws ClassCastException. A null list leaves
     * the empty list from the delegated constructor.
     */
    public NavItem(int id, String title, int iconRes, List children) {
        this(id, title, iconRes, NavItemType.IT_DEFAULT);

        if (children != null) this.children = children;
        else this.children.clear();

        for (int i = 0; i < this.children.size(); i++) {
            ((NavItem) this.children.get(i)).parent = this;
        }
    }

    public NavItem getChild(int i) {
        // Out-of-range indexes return null instead of throwing.
        if (i >= 0 && i < children.size()) {
            return (NavItem) children.get(i);
        }

        return null;
    }

    public NavItem addChild(int id, String title, int iconRes, NavItemType type,
                       List children) {
        // That constructor always sets IT_DEFAULT, so the requested type is applied afterwards.
        NavItem item = new NavItem(id, title, iconRes, children);
        item.parent = this;
        item.type = type;
        this.children.add(item);

        return item;
    }

    public void addSeparator() {
        NavItem item = new NavItem();
        item.parent = this;

        children.add(item);
    }

    public void setClickAction(NavItemAction action) {
        clickAction = action;
    }

    public int getChildCount() {
        return children.size();
    }

    public NavItem findChildById(int id) {
        if (this.children != null) {
            for (Object o : this.children) {
                NavItem child = (NavItem)o;
                if (child != null && child.id == id) return child;
            }
        }

        return null;
    }
}
