/*
 * Callbacks that NavDrawerController sends when the drawer closes, when it opens and when an item
 * is selected.
 */
package unnamed;

public interface NavDrawerListener {
    void onNavDrawerClosed();
    void onNavDrawerOpened();

    void onNavDrawerListOptionSelected(int id);
}
