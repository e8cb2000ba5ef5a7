/*
 * Forwards clicks to the owning CardGameFragment's handleClick through a weak reference, so the
 * listener does not keep the fragment alive; after clear, clicks are ignored.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

final class CardClickListener implements View.OnClickListener {
    private final WeakReference ownerRef;

    public CardClickListener(CardGameFragment owner)
    {
        ownerRef = new WeakReference<CardGameFragment>(owner);
    }

    public void clear() {
        ownerRef.clear();
    }

    @Override
    public void onClick(View v) {
        if (ownerRef.get() != null)
            ((CardGameFragment) ownerRef.get()).handleClick(v);
    }
}
