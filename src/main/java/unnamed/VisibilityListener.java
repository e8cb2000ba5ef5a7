/*
 * Declares a pair of no-argument callbacks, onShow and onHide.
 */
package unnamed;

public interface VisibilityListener {
    void onShow();
    void onHide();
}
