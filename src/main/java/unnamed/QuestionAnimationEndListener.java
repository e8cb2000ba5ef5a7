/*
 * Animation listener holding weak references to a question fragment and the animated view. When an
 * animation ends, it calls onContinueClick or onAnimationDone according to the flag given to
 * setView, then forgets the view, so each setView serves one animation end.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class QuestionAnimationEndListener implements Animation.AnimationListener {
	final WeakReference fragmentRef;
	WeakReference viewRef;
	boolean isNext;

	public QuestionAnimationEndListener(GameQuestionFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	/**
	 * Called from onDestroyView; after this, later animation ends do nothing because the fragment
	 * reference is cleared.
	 */
	void release() {
		this.fragmentRef.clear();
		this.viewRef = null;
	}

	public void setView(View view, boolean isNextSlide) {
		this.isNext = isNextSlide;
		this.viewRef = new WeakReference(view);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (this.fragmentRef.get() != null && this.viewRef != null && this.viewRef.get() != null) {
			if (!this.isNext) {
				((GameQuestionFragment) this.fragmentRef.get()).onAnimationDone((View) this.viewRef.get());
			} else {
				((GameQuestionFragment) this.fragmentRef.get()).onContinueClick((View) this.viewRef.get());
			}
		}

		this.viewRef = null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
