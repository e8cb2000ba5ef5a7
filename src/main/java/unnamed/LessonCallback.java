/*
 * Receives carousel selection changes and requests to load the image for an item id into a row's
 * toggle view.
 */
package unnamed;

import com.norvotix.base.ui.components.ISImageView;

public interface LessonCallback {

    public abstract void onPageChanged(
            int position, Word word, boolean flag,
            ChangeDirection direction);

    public abstract void onSlotImage(
                      ISImageView toggle, int itemId);
}
