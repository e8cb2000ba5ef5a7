/*
 * Deferred item selection: postItemClick posts it to a Handler, so owner.onItemSelected runs after
 * the current click has been handled.
 */
package unnamed;

class ItemClickRunnable implements Runnable {

    final NavItem item;
    final NavDrawerController owner;
    ItemClickRunnable(NavDrawerController owner, NavItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.onItemSelected(item.id, item);
    }
}
