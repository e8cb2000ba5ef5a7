/*
 * Click listener for GameCardFragment's hint and skip buttons. It holds the fragment weakly and
 * forwards to dispatchButtonClick. After release, or once the fragment is collected, clicks do
 * nothing.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

final class WeakFragmentClickListener implements View.OnClickListener {
    private final WeakReference fragmentRef;

    public WeakFragmentClickListener(GameCardFragment fragment) {
        this.fragmentRef = new WeakReference(fragment);
    }

    public void release() {
        this.fragmentRef.clear();
    }

    @Override
    public void onClick(View v) {
        if(this.fragmentRef.get() != null) {
            GameCardFragment.dispatchButtonClick((GameCardFragment) this.fragmentRef.get(), v);
        }

    }
}
