/*
 * Serves as the search field's clear listener. On show it empties the field and drops the list
 * selection; on hide it tells the host the search was dismissed. Both steps skip a field or host
 * that has been garbage-collected.
 */
package unnamed;

class SearchClearListener implements VisibilityListener {

    final SearchController controller;

    SearchClearListener(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public void onShow() {
        if (null != controller.viewRef && null != controller.viewRef.get()) {
            controller.viewRef.get().clearListSelection();
            controller.viewRef.get().setText("");
        }
    }

    @Override
    public void onHide() {
        if (null != controller.hostRef && null != controller.hostRef.get())
            controller.hostRef.get().onSearchDismissed();
    }
}
