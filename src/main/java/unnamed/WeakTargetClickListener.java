/*
 * Click listener that holds a CardGridFragment weakly and passes each click to its handleClick.
 * Clicks do nothing after release or once the fragment has been collected.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

final class WeakTargetClickListener implements View.OnClickListener {
    private final WeakReference targetRef;

    public WeakTargetClickListener(CardGridFragment fragment) {
        this.targetRef = new WeakReference(fragment);
    }

    public void release() {
        this.targetRef.clear();
    }

    @Override
    public void onClick(View view) {
        if(this.targetRef != null && this.targetRef.get() != null) {
            ((CardGridFragment)this.targetRef.get()).handleClick(view);
        }

    }
}
