/*
 * Forwards button clicks to the question fragment until detach() drops the reference; clicks after
 * that are ignored.
 */
package unnamed;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	GameQuestionFragment owner;

	public ButtonClickListener(GameQuestionFragment owner) {
		this.owner = owner;
	}

	public void detach() {
		this.owner = null;
	}

	@Override
	public void onClick(View v) {
		if (this.owner != null) {
			this.owner.onButtonClick(v);
		}

	}
}
