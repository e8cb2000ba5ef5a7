/*
 * Runs one letter-guessing question page: ten buttons send clicks through a detachable listener to
 * onButtonClick, which asks the HangmanAdapter renderer to check the letter. A correct guess plays
 * a green ripple whose end calls onContinueClick through QuestionAnimationEndListener. Once the
 * adapter reports the word complete, the hint icon changes and an AdvanceRunnable is posted after
 * 500 ms to move on. The delayed and navPending flags track that pending advance across pause,
 * resume and saved state, and onModelReady resets them for a new model.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotix.base.ui.components.MaterialButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameQuestionFragment extends GameFragment {

	/**
	 * Each id must resolve to a MaterialButton in the layout, since bindViews casts each one
	 * unchecked.
	 */
	private static final int[] buttonIds = {R.id.anga_right_button, R.id.anga_left_button,
			R.id.anga_up_button, R.id.anga_down_button, R.id.anga_center_button, R.id.al_game_next,
			R.id.anga_ne, R.id.anga_nw, R.id.anga_se, R.id.anga_sw};
	private ButtonClickListener clickListener;
	private QuestionAnimationEndListener animListener;
	public ImageView image;
	public TextView title;
	public TextView subtitle;
	public List buttons = null;
	private ImageButton hintButton;
	private boolean firstRun = true;
	private boolean skipFirst = false;
	private boolean checked;
	/**
	 * Set while an advance is scheduled, so showDelayedHint posts at most one; AdvanceRunnable
	 * clears it when the fragment is no longer active.
	 */
	boolean delayed = false;
	private Handler handler;
	/**
	 * onResume reposts the advance only while both this and delayed are set; advance() clears it
	 * after a delayed completion.
	 */
	private boolean navPending;

	/**
	 * Must run after clickListener is created, because each button receives it here.
	 */
	private void bindViews(View view) {
		buttons = new ArrayList(buttonIds.length);
		for (int id : buttonIds) {
			MaterialButton button = (MaterialButton) view.findViewById(id);
			buttons.add(button);
			button.setOnClickListener(clickListener);
			button.setIsSquare(true);
		}

		image = (ImageView) view.findViewById(R.id.al_image);
		title = (TextView) view.findViewById(R.id.anga_title);
		subtitle = (TextView) view.findViewById(R.id.al_answer);
		this.hintButton = (ImageButton) view.findViewById(R.id.al_btn_hint);
		this.hintButton.setImageResource(R.drawable.fel_icn_hint);
		this.hintButton.setOnClickListener(new QuestionHintClickListener(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AppUtils.applyLetterSpacing(this.title, 0.05F);
		}

	}

	/**
	 * A guessed letter either locks the button and plays the green ripple, or, when there is no
	 * answer left, shows the end state instead of the red ripple.
	 */
	final void onButtonClick(View v) {
		MaterialButton button = (MaterialButton) v;
		// Disabled buttons ignore clicks, so a locked letter is not guessed twice.
		if (button.isEnabled()) {
			boolean locked = ((HangmanAdapter) this.renderer).guessLetter(this, button);
			if (locked) {
				// true makes the end of this ripple call onContinueClick, which refreshes the word
				// and checks for completion.
				this.animListener.setView(button,true);
				button.animateRipple(R.color.color_green_trasparent, -1, 700, this.animListener,
						true);
				((HangmanAdapter) renderer).refreshWord(this);
			} else if (!this.hintIfNoAnswer()) {
				button.animateRipple(R.color.color_red_transparent, -1, 700, null, true);
			}
		}
	}

	/**
	 * A tag of 1 means setButtonEnabled disabled the button, so it stays disabled when enabling is
	 * requested; untagged buttons, and tags that are not Integers (caught and read as 0), simply
	 * follow postChange.
	 */
	private void updateButtonState(Button button, boolean postChange) {
		int tagInt;
		if (button.getTag() == null) {
			if (button.isEnabled() != postChange)
				button.setEnabled(postChange);
		} else {
			tagInt = 0;
			try {

				tagInt = (Integer) button.getTag();
			} catch (Exception e) {
			}
			if (tagInt == 1 && postChange)
				button.setEnabled(false);
			else {
				if (button.isEnabled() != postChange)
					button.setEnabled(postChange);
			}
		}
	}

	final void onContinueClick(View v) {
		((HangmanAdapter) this.renderer).refreshWord(this);
		// showDelayedHint calls completeIfSolved again before it schedules the advance.
		boolean solved = ((HangmanAdapter) this.renderer).completeIfSolved(this);
		if (solved) {
			this.showDelayedHint();
		}
	}

	final void onAnimationDone(View v) {
	}

	/**
	 * Returns true when the adapter has no hint letter left, after trying to complete the
	 * question.
	 */
	private boolean hintIfNoAnswer() {
		boolean isSolved = false;
		Character c = ((HangmanAdapter) this.renderer).takeHint(this);
		if (c == null) {
			this.showDelayedHint();
			isSolved = true;
		}

		return isSolved;
	}

	final void showHint() {
		Character c = ((HangmanAdapter) this.renderer).takeHint(this);
		if (!this.hintIfNoAnswer()) {
			// find the button showing the hinted letter
			Iterator iterator = this.buttons.iterator();

			while (iterator.hasNext()) {
				Button b = (Button) iterator.next();
				if (AppUtils.toLowerCaseEn(b.getText().toString())
						.contains(AppUtils.toLowerCaseEn(c.toString()))) {
					this.onButtonClick(b);
					return;
				}
			}
		}

	}

	/**
	 * Returns whether the word is complete; when it is, the hint button shows the end icon.
	 */
	private boolean showDelayedHint() {
		boolean solved = ((HangmanAdapter) this.renderer).completeIfSolved(this);
		if (solved) {
			this.hintButton.setImageResource(R.drawable.fel_icn_end);
			if (!this.delayed) {
				this.delayed = true;
				this.handler.postDelayed(new AdvanceRunnable(this), 500L);
			}
		}

		return solved;
	}

	final void advance() {
		// Moves the selection one page forward within the adapter's count; the model turns a page
		// only after a delayed completion and only while it is not finished.
		forwardSelection(this.getPosition() + 1, ((HangmanAdapter) this.renderer).getCount());
		if (this.delayed) {
			if (!this.model.isFinished()) {
				this.model.nextPage();
			}

			this.navPending = false;
		}
	}

	@Override
	public void onModelReady() {
		super.onModelReady();
		this.checked = false;
		this.delayed = false;
		this.firstRun = true;
		this.skipFirst = true;
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		this.navPending = true;
	}

	@Override
	public void onAnimate(View view, float pos) {
		super.onAnimate(view, pos);
	}

	public void setButtonEnabled(Button b, boolean enabled) {
		// Tag 0 or 1 records the requested state, so onResume's re-enabling keeps disabled letters
		// disabled.
		b.setTag(enabled ? 0 : 1);
		this.updateButtonState(b, enabled);
	}

	@Override
	public void onClear() {
		super.onClear();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Flags come back only from saved state; with none saved, an advance counts as pending by
		// default.
		if (state != null) {
			if (!this.skipFirst) {
				this.firstRun = state.getBoolean("si1");
			}
			this.delayed = state.getBoolean("siDelay");
			this.navPending = state.getBoolean("siNav");
		} else {
			this.navPending = true;
		}

		this.handler = new Handler();
		this.checked = false;
		this.animListener = new QuestionAnimationEndListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View root = null;
		// Without model or renderer, reports an exception to analytics and returns no view,
		// leaving buttons null, which onResume and onDestroyView both check.
		if ((this.model == null) || (this.renderer == null)) {
			Exception e = new RuntimeException(((this.model == null) ? "leGame_" : "gameController_") + "is null");
			Analytics.sendException(e, false);
		} else {
			this.checked = false;
			this.delayed = false;
			// A new listener each time, since onDestroyView detaches the previous one.
			this.clickListener = new ButtonClickListener(this);

			root = inflater.inflate(R.layout.fragment_game_anga, container, false);
			root.setTag(getPosition());
			this.bindViews(root);

			AppUtils.applyFont(this.subtitle);
			AppUtils.applyBoldFont(this.title);
			for (int i = 0; i < this.buttons.size(); i++)
				AppUtils.applyBoldFont((Button) this.buttons.get(i));

			((HangmanAdapter) this.renderer).bindView(this);

			// English shows the spaced answer view instead of the plain subtitle.
			if (this.language.equals("en")) {
				subtitle.setVisibility(View.GONE);
				root.findViewById(R.id.al_answer_spaced).setVisibility(View.VISIBLE);
			}

		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches click and animation references so late clicks or animation ends do not reach
		// this fragment after its view is gone.
		if (this.model == null || this.renderer == null || this.buttons == null) {
			return;
		}
		for (Iterator iterator = this.buttons.iterator(); iterator.hasNext(); ) {
			Button b = (Button) iterator.next();
			if (b != null) {
				b.setOnClickListener(null);
				b.setAnimation(null);
			}
		}

		if (this.clickListener != null) {
			this.clickListener.detach();
		}

		this.clickListener = null;
		if (this.animListener != null) {
			this.animListener.release();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.handler != null) {
			// Drops any pending AdvanceRunnable; onResume reposts it if it is still due.
			this.handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When onCreateView returned null, buttons is null and there is nothing to restore.
		if (this.buttons == null) {
			return;
		}
		if (this.delayed && this.navPending && this.handler != null) {
			// Reposts the advance that onPause removed before it ran.
			this.handler.postDelayed(new AdvanceRunnable(this), 500L);
		}
		Iterator iterator = this.buttons.iterator();

		while (iterator.hasNext()) {
			Button b = (Button) iterator.next();
			// Re-enables each button, except those tagged as disabled by setButtonEnabled.
			this.updateButtonState(b, true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Flags are saved only when a model and renderer exist.
		if (this.model != null && this.renderer != null) {
			outState.putBoolean("siCheck", this.checked);
			outState.putBoolean("siDelay", this.delayed);
			outState.putBoolean("si1", this.skipFirst ? true : this.firstRun);
			outState.putBoolean("siNav", this.navPending);
		}

	}


}
