package unnamed;

import android.view.View;

/**
 * Sends a hint-button tap to the owning fragment.
 */
class HintClickListener2 implements View.OnClickListener {
	final GameQuestionFragment owner;

	HintClickListener2(GameQuestionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.showHint();
	}
}
