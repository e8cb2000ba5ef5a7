/*
 * Set on the phonemes panel's right_in animation when PhonemesFragment expands. When that
 * animation ends, it hides the owner's phonemesPanel if the field is set, leaving the detail panel
 * in view.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class PhonemeCollapseListener implements Animation.AnimationListener {
    final PhonemesFragment owner;

    PhonemeCollapseListener(PhonemesFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.owner.phonemesPanel != null)
            this.owner.phonemesPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
