/*
 * Builds each TextView that a card's TextSwitcher swaps between, styled from the fragment's
 * resources; GameCardFragment installs one factory on each of its card switchers.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class CardTextViewFactory implements ViewSwitcher.ViewFactory {
    final GameCardFragment fragment;

    CardTextViewFactory(GameCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View makeView() {
        GameCardFragment fragment = this.fragment;
        TextView textview = new TextView(fragment.getActivity());
        textview.setTextColor(AppUtils.getColorFromResources(fragment.getResources(), R.color.app_color_black_mask));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX. It matches getDimension, which already returns
        // pixels, so the size is not scaled a second time.
        textview.setTextSize(0, fragment.getResources().getDimension(R.dimen.lgame_card_text_size));
        textview.setGravity(17);
        // The view is never taller than three lines of text.
        textview.setMaxLines(3);
        int padding = fragment.getResources().getDimensionPixelSize(R.dimen.gs_item_margin);
        textview.setPadding(padding, 0, padding, 0);
        return textview;
    }
}
