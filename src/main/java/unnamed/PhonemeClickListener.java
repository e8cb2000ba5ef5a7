/*
 * Forwards clicks to the owning PhonemesFragment's handleClick through a weak reference, so the
 * listener does not keep the fragment alive; after clear, clicks are ignored.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

final class PhonemeClickListener implements View.OnClickListener {
    private final WeakReference ownerRef;

    public PhonemeClickListener(PhonemesFragment owner)
    {
        ownerRef = new WeakReference<PhonemesFragment>(owner);
    }

    public void clear() {
        ownerRef.clear();
    }

    @Override
    public void onClick(View v) {
        if (ownerRef.get() != null)
            ((PhonemesFragment) ownerRef.get()).handleClick(v);
    }
}
