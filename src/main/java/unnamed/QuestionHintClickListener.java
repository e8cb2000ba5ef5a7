/*
 * Hint button listener that calls the owning question fragment's showHint() on each click.
 */
package unnamed;

import android.view.View;

class QuestionHintClickListener implements View.OnClickListener {
	final GameQuestionFragment owner;

	QuestionHintClickListener(GameQuestionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.showHint();
	}
}
