/*
 * Toggles the viewer's full-screen view on a quick double click, and does nothing when the
 * viewer's appId is 3.
 */
package com.norvotix.widgets.imageView;

public class CollapseClickListener extends ImageViewer.DebouncedClickListener  {

    public final ImageViewer viewer;

    public CollapseClickListener(ImageViewer viewer) {
        viewer.super();
        this.viewer = viewer;
    }

    @Override
    public void onDebouncedClick() {
        if(viewer.appId != 3 )
            viewer.toggleFullScreen(true);
    }
}
