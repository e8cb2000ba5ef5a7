/*
 * Routes every click on a choice button to ChoiceGameFragment.submitAnswer; the clicked view must
 * be a Button.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

class ChoiceClickListener implements View.OnClickListener {
    final ChoiceGameFragment owner;

    ChoiceClickListener(ChoiceGameFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.submitAnswer((Button)v);
    }
}
