/*
 * Forwards every tap on a carousel row's click area to the owning adapter's onItemClicked.
 */
package unnamed;

import android.view.View;

class LessonClickListener implements View.OnClickListener {

    final LessonCarouselAdapter owner;

    LessonClickListener(LessonCarouselAdapter owner1) {
        owner = owner1;
    }

    @Override
    public void onClick(View view) {
        owner.onItemClicked(view);
    }
}
