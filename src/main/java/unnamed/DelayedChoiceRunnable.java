/*
 * Posted after a correct answer's animation; when run, it asks the owning ChoiceGameFragment to
 * evaluate the stored view as the chosen Button.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

class DelayedChoiceRunnable implements Runnable {
    final ChoiceGameFragment owner;

    final View view;

    DelayedChoiceRunnable(ChoiceGameFragment owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        this.owner.evaluateAnswer((Button) this.view);
    }
}
