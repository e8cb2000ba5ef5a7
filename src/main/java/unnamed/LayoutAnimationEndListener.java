/*
 * End listener that animateGroup attaches to a group's layout animation. With showing true, the
 * group is hidden when the animation ends. With showing false, every key of the owner is
 * re-enabled through setButtonEnabled, so keys tagged 1 stay disabled. Start and repeat events are
 * ignored.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;

import java.util.Iterator;

class LayoutAnimationEndListener implements Animation.AnimationListener {
    final LetterGameFragment owner;
    final boolean showing;
    final ViewGroup group;

    LayoutAnimationEndListener(LetterGameFragment fragment, boolean showing, ViewGroup group) {
        this.owner = fragment;
        this.showing = showing;
        this.group = group;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        if(this.showing) {
            this.group.setVisibility(View.INVISIBLE);
        } else {
            Iterator iterator = this.owner.buttons.iterator();

            while(iterator.hasNext()) {
                Button button = (Button)iterator.next();
                this.owner.setButtonEnabled(button, true);
            }
        }

    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }
}
