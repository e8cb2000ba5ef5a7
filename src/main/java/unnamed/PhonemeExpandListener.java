/*
 * Set on the detail panel's right_out animation when PhonemesFragment collapses. When that
 * animation ends, it hides the owner's detailPanel if the field is set, leaving the phonemes panel
 * in view.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class PhonemeExpandListener implements Animation.AnimationListener {
    final PhonemesFragment owner;

    PhonemeExpandListener(PhonemesFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.owner.detailPanel != null)
            this.owner.detailPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
