/*
 * Drives the ripple and card-colour effects of a card and its image, and holds both views and the
 * finish listener weakly. The view-changing methods do nothing once the views are gone. The
 * constructor registers this object as the card's touch animation listener. A long press switches
 * the image to a faint touch ripple and registers for bounds updates, which move the ripple and
 * set its outer alpha. startAnimation and updateColors choose the ripple mode, alpha and colours
 * from the transparent flag and the lesson or fade choice. When looping is on, each animation end
 * is reported to the listener through a posted message.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.norvotix.base.ui.components.RippleCardView;
import com.norvotix.base.ui.components.RippleImageView;

import java.lang.ref.WeakReference;

public final class RippleAnimator implements BoundsListener, FeedbackCallback
{

	final WeakReference<AnimationFinishListener> listenerRef;
	private boolean loop;
	private final WeakReference<RippleCardView> cardRef;
	private final WeakReference<RippleImageView> imageRef;
	/**
	 * Alphas out of 255: 0.6 gives 153, 0.5 gives 127.5, which rounds to 128, and 0.2 gives 51.
	 */
	private static final int RIPPLE_ALPHA_HIGH = Math.round(255f * 0.6f), RIPPLE_ALPHA_MEDIUM = Math.round(255f * 0.5f), RIPPLE_ALPHA_LOW = Math.round(255f * 0.2f);
	private final boolean transparent;

	public RippleAnimator(AnimationFinishListener listener, RippleCardView card, RippleImageView image, boolean transparentBg)
	{
		listenerRef = new WeakReference<AnimationFinishListener>(listener);
		cardRef = new WeakReference<RippleCardView>(card);
		imageRef = new WeakReference<RippleImageView>(image);
		card.setTouchAnimListener(this);
		card.setTouchColorRes(R.color.circle_touch_highlight);

		transparent = transparentBg;
		// Without a transparent background, the image starts with ripple mode none.
		image.setRippleMode(transparent ? BackgroundMode.RM_TRANSPARENT : BackgroundMode.RM_NONE);
	}

	public int getImageId()
	{
		return imageRef.get() != null ? imageRef.get().getId() : 0;
	}

	@Override
	public void onBoundsChanged(int x, int y, int h, int width)
	{
		RippleImageView imageView = imageRef.get();
		if(imageView != null)
		{
			// h is clamped to at least 1 before it is used as the third ripple position value, and
			// width becomes the outer alpha.
			imageView.setRipplePos(x, y, Math.max(1, h));
			imageView.setRippleOutAlpha(width);
			imageView.invalidate();
		}
	}

	public void setLoop(boolean value)
	{
		loop = value;
	}

	public void updateColors(boolean lesson, boolean transparentBg)
	{
		RippleCardView cardView = cardRef.get();
		RippleImageView imageView = imageRef.get();
		if(cardView != null && imageView != null)
		{
			// A transparent background gets a tinted inner ripple whose colour and alpha depend on
			// lesson; otherwise only the card colour changes, under clip mode.
			if(transparentBg)
			{
				imageView.setRippleMode(BackgroundMode.RM_TRANSPARENT);
				if(lesson)
				{
					imageView.setRippleInAlpha(RIPPLE_ALPHA_HIGH);
					imageView.setRippleColorRes(R.color.circle_pressed);
					imageView.setRipplePos(0, 0, 0);
					cardView.setCardBackgroundColor(AppUtils.getColorFromContext(cardView.getContext(), R.color.circle_bg_active));
				}
				else
				{
					imageView.setRippleInAlpha(RIPPLE_ALPHA_MEDIUM);
					imageView.setRippleColorRes(R.color.circle_bg_game);
					imageView.setRipplePos(0, 0, 0);
					cardView.setCardBackgroundColor(AppUtils.getColorFromContext(cardView.getContext(), R.color.circle_bg_game_selected));
				}
				imageView.invalidate();
			}
			else
			{
				imageView.setRippleMode(BackgroundMode.RM_CLIP);
				if(lesson)
					cardView.setCardBackgroundColor(AppUtils.getColorFromContext(cardView.getContext(), R.color.circle_bg_active));
				else
					cardView.setCardBackgroundColor(AppUtils.getColorFromContext(cardView.getContext(), R.color.circle_bg_game_selected));
			}
		}
	}

	@Override
	public void onLongPressStarted()
	{
		RippleImageView imageView = imageRef.get();
		RippleCardView cardView = cardRef.get();
		if(imageView != null && cardView != null)
		{
			imageView.setRippleMode(BackgroundMode.RM_TRANSPARENT);
			imageView.setRippleColorRes(R.color.circle_touch);
			imageView.setRippleInAlpha(RIPPLE_ALPHA_LOW);
			cardView.setTouchRippleListener(this);
		}
	}

	public void startAnimation(boolean withFade)
	{
		RippleCardView card = cardRef.get();
		RippleImageView icon = imageRef.get();
		if(card != null && icon != null)
		{
			// These defaults are kept in the non-transparent, non-fade case, which is also the
			// only case where the callback stays null.
			int from = R.color.circle_bg_game_selected, to = R.color.circle_bg_game_selected;
			RippleAnimator callback = null;
			// Transparent with fade uses the pressed colour at high alpha on the active
			// background; without fade it uses the game colour at medium alpha from the selected
			// game background. Both cases pass this as the callback.
			if(transparent)
			{
				icon.setRippleMode(BackgroundMode.RM_TRANSPARENT);
				if(withFade)
				{
					icon.setRippleInAlpha(RIPPLE_ALPHA_HIGH);
					icon.setRippleColorRes(R.color.circle_pressed);
					from = R.color.circle_bg_active;
					to = R.color.circle_bg_active;
					callback = this;
				}
				else
				{
					icon.setRippleInAlpha(RIPPLE_ALPHA_MEDIUM);
					icon.setRippleColorRes(R.color.circle_bg_game);
					from = R.color.circle_bg_game_selected;
					callback = this;
				}
			}
			else
			{
				icon.setRippleMode(BackgroundMode.RM_CLIP);
				// With fade, the card goes from transparent to -1 with this as the callback.
				if(withFade)
				{
					from = android.R.color.transparent;
					to = -1;
					callback = this;
				}
			}

			card.startRipple(from, to, 700, callback, false);
		}
	}

	@Override
	public void onLongPressCancelled()
	{
		RippleImageView imageView = imageRef.get();
		if(imageView != null)
		{
			imageView.setRippleMode(BackgroundMode.RM_NONE);
			imageView.invalidate();
		}
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		RippleImageView imageView = imageRef.get();
		if(imageView != null)
		{
			imageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Only looping animations notify the listener; posting runs the notification in a later
		// message on this thread's looper instead of inside the animation callback.
		if(loop)
		{
			new Handler().post(new AnimationEndRunnable(this));
		}
	}
}
