package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** класс, реагирующий на события, сопутствующие анимации*/
class AnimationVisibilityListener extends AnimatorListenerAdapter
{
	/** Владелец. Класс, анимацию которого мы отслеживаем*/
	final FabImpl owner;
	/** реагирование на завершение анимации*/
	final EndCallback callback;


	/**
	 * Конструктор
	 * params @impl - владелец, callback - Интерфейс с методом онЕнд,
	 * вызываемым при завершении анимации.
	 */
	AnimationVisibilityListener(final FabImpl impl, final EndCallback callback)
	{
		owner = impl;
		this.callback = callback;
	}

	/**При отмене анимации*/
	@Override
	public void onAnimationCancel(final Animator animation)
	{
		// Cancel only clears the flag; visibility is left as is, and end still follows.
		owner.animating = false;
	}

	/** При завершении анимации*/
	@Override
	public void onAnimationEnd(final Animator animation)
	{
		owner.animating = false;
		// The view is hidden at the end, so this listener fits hide animations.
		owner.view.setVisibility(View.GONE);
		if (callback != null)
		{
			callback.onEnd();
		}
	}

	/** При старте анимации*/
	@Override
	public void onAnimationStart(final Animator animation)
	{
		// The view is made visible at start so the animation can be seen.
		owner.animating = true;
		owner.view.setVisibility(View.VISIBLE);
	}
}
