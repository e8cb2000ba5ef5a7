/*
 * Abstract base that drives a navigation drawer. It owns the NavItem tree under rootItem, the
 * MenuAdapter that shows one level of it, the DrawerLayout and its ActionBarDrawerToggle.
 * Subclasses fill the tree in onRootItemChanged and map ids to items in getItem. A list click
 * travels from NavDrawerItemClickListener to handleItemClick to adapter.replaceData. When that
 * returns false, the item is selected later through ItemClickRunnable, which notifies the
 * NavDrawerListener and applies the item's clickAction. setupDrawerToggle must be called before
 * attachDrawer, and each close of the drawer resets the list to the root level.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public abstract class NavDrawerController implements ItemViewFactory, DrawerLayout.DrawerListener {
    protected NavItem rootItem;
    protected MenuAdapter adapter;

    /**
     * Holds the NavDrawerListener weakly, so the controller does not keep it alive; callbacks are
     * skipped once it has been collected.
     */
    private final WeakReference listenerRef;
    private final Context context;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    public NavDrawerController(Context context, NavDrawerListener listener) {
        this.listenerRef = new WeakReference(listener);
        this.context = context;
        this.drawerToggle = null;
        // The root gets id 0, which restoreState treats as nothing to restore.
        rootItem = new NavItem(0, "", -1);
        // Called from the constructor, so a subclass's own field initializers have not run yet
        // when it executes.
        onRootItemChanged(rootItem);

        adapter = new MenuAdapter(this, rootItem);
    }

    public void setupDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescriptionResource, int closeDescriptionResource) {
        this.drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout,
                openDescriptionResource,
                closeDescriptionResource);
    }

    protected void attachDrawer(DrawerLayout layout) {
        layout.setDrawerListener(this);
        drawerLayout = layout;

        // drawerToggle is used here without a null check, so setupDrawerToggle must have run
        // first.
        drawerToggle.syncState();
    }

    protected void bindListView(ListView listView) {
        listView.setOnItemClickListener(new NavDrawerItemClickListener(this));
        listView.setAdapter(adapter);
    }

    /**
     * Builds a fresh root and adapter, so any submenu level the user had opened is dropped.
     */
    protected void resetList(ListView listView) {
        rootItem = new NavItem(0, "", -1);

        onRootItemChanged(rootItem);

        adapter = new MenuAdapter(this, rootItem);

        listView.setAdapter(adapter);
    }

    protected abstract void onRootItemChanged(NavItem rootItem);

    protected void onItemCleared(NavItem itemHeader) {

    }

    /**
     * After this, methods that use adapter without a null check (saveState, handleItemClick,
     * onOptionsItemSelected, onDrawerClosed) must not be called.
     */
    protected void release() {
        adapter = null;
        drawerToggle = null;
        drawerLayout = null;
    }

    public void saveState(Bundle outState) {
        // Saves the id of the item whose level the adapter currently shows.
        outState.putInt("siNDLPos", adapter.getData().id);
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            int id = savedState.getInt("siNDLPos", -1);
            // Skips the root (id 0) and a missing key (-1); only a positive id reopens a saved
            // level.
            if (id > 0) {
                NavItem item = getItem(id);
                adapter.replaceData(item);
            }
        }
    }

    protected String getString2(int resId) {
        return context.getString(resId);
    }

    public void syncDrawerToggle() {
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);

            syncDrawerToggle();
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout == null ? false : drawerLayout.isDrawerOpen(Gravity.START);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button first tries to go up one menu level; the drawer toggle gets the event
        // only when adapter.navigateUp returns false.
        if (item.getItemId() == android.R.id.home && adapter.navigateUp()) {
            return true;
        }
        return drawerToggle != null ? drawerToggle.onOptionsItemSelected(item) : false;
    }

    @Override
    public View createView(int row, View convertView, ViewGroup parent, NavItemType viewType) {
        // A recycled convertView is used as is, so it must come from a row of the same viewType;
        // the IT_DEFAULT binding below expects the drawer_row_item view ids.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = -1;
            switch (viewType) {
                case IT_DEFAULT:
                    layout = R.layout.drawer_row_item;
                    break;
                case IT_SEPARATOR:
                    layout = R.layout.drawer_row_separator;
                    break;
                case IT_SWITCH:
                    layout = R.layout.drawer_row_switch;
                    break;
                case IT_BACK:
                    layout = R.layout.drawer_row_back;
                    break;
            }
            convertView = inflater.inflate(layout, parent, false);
        }

        // Only IT_DEFAULT rows are bound to data; separator, switch and back rows are returned as
        // inflated.
        if (viewType == NavItemType.IT_DEFAULT) {
            NavItem item = getItem(row);
            if (item == null) {
                // When no item exists for this row, the method returns null instead of a view.
                convertView = null;
            } else {
                ImageView img = (ImageView) convertView.findViewById(R.id.image);
                TextView title = (TextView) convertView.findViewById(R.id.name);
                ImageView subMenu = (ImageView) convertView.findViewById(R.id.arrow);

                AppUtils.applyFont(title);
                img.setImageResource(item.iconRes);
                title.setText(item.title);
                // A reused row drops what MenuListAdapter laid over its last item: label, icon, lock badge.
                ((TextView) convertView.findViewById(R.id.label)).setText(null);
                ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(null);
                convertView.findViewById(R.id.status2).setVisibility(View.GONE);
                title.setTextColor(AppUtils.getColorFromContext(context, R.color.text_highlight));
                subMenu.setImageResource(R.drawable.drawer_submenu_arrow);
                // INVISIBLE rather than GONE keeps the arrow's space in the row, so rows with and
                // without children keep the same layout.
                subMenu.setVisibility(item.getChildCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * The list's row id is cast to int and looked up with getItem. When replaceData returns true,
     * only the onItemCleared hook runs and no selection happens; otherwise the selection is
     * posted.
     */
    void handleItemClick(long id, View view) {
        NavItem item = getItem((int)id);

        if (item != null) {
            if (!adapter.replaceData(item)) {
                postItemClick(item, view);
            } else {
                onItemCleared(item);
            }
        }
    }

    protected void postItemClick(NavItem item, View view) {
        // new Handler() binds to the calling thread's Looper, so onItemSelected runs in a later
        // message on the same thread.
        new Handler().post(new ItemClickRunnable(this, item));
    }

    protected Context getContext() {
        return context;
    }

    protected void onItemSelected(int id, NavItem item) {
        // The listener is told first, so it sees the selection even when the click action then
        // closes the drawer.
        if (listenerRef != null && listenerRef.get() != null) {
            ((NavDrawerListener)listenerRef.get()).onNavDrawerListOptionSelected(id);
        }

        switch (item.clickAction) {
            case INM_CLOSE:
                if (this.drawerLayout != null) this.drawerLayout.closeDrawers();
                break;

            case INM_RETURN:
                // Returns the list to the top level without closing the drawer.
                if (this.adapter != null) this.adapter.replaceData(this.rootItem);
                break;

            case INM_STAY:
                break;

            default:
                // Any other action closes the drawers, like INM_CLOSE.
                if (this.drawerLayout != null) this.drawerLayout.closeDrawers();
                break;
        }
    }

    protected abstract NavItem getItem(int location);

    @Override
    public void onDrawerClosed(View view) {
        // Each close resets the list to the root level, so the next open starts at the top.
        this.adapter.replaceData(this.rootItem);

        if (drawerToggle != null) {
            this.drawerToggle.onDrawerClosed(view);
        }

        if (listenerRef != null && listenerRef.get() != null) {
            ((NavDrawerListener)listenerRef.get()).onNavDrawerClosed();
        }
    }

    @Override
    public void onDrawerOpened(View view) {
        if (drawerToggle != null) {
            this.drawerToggle.onDrawerOpened(view);
        }

        if (listenerRef != null && listenerRef.get() != null) {
            ((NavDrawerListener)listenerRef.get()).onNavDrawerOpened();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (drawerToggle != null) {
            this.drawerToggle.onDrawerSlide(drawerView, slideOffset);
        }
    }

    public void setListEnabled(ListView listView, boolean enabled) {
        listView.setEnabled(enabled);
    }

}
