/*
 * Row kinds; NavDrawerController.createView picks a layout for each one and binds data only to
 * IT_DEFAULT.
 */
package unnamed;

public enum NavItemType {
    IT_DEFAULT,
    IT_SWITCH,
    IT_SEPARATOR,
    IT_BACK
}
