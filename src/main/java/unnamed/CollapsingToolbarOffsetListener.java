/*
 * Passes the vertical offset of each reported toolbar offset change, together with the layout this
 * listener was built for, to CollapsingToolbarLayout.a.
 */
package unnamed;

import android.support.design.widget.CollapsingToolbarLayout;

public class CollapsingToolbarOffsetListener implements OffsetChangedListener {

    final CollapsingToolbarLayout layout;

    public CollapsingToolbarOffsetListener(CollapsingToolbarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onOffsetChanged(ToolbarOffset offset) {

        CollapsingToolbarLayout.a(layout, offset.getVerticalOffset());

    }

}
