/*
 * What NavDrawerController.onItemSelected does after a click: close the drawer, return to the root
 * level, or stay.
 */
package unnamed;

public enum NavItemAction {
    INM_CLOSE,
    INM_RETURN,
    INM_STAY
}
