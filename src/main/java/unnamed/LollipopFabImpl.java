/*
 * Implements FabImpl for API 21. setBackground wraps the given drawable for tinting, optionally
 * layers it over a tinted border, and places the result inside a RippleDrawable, which it hands to
 * the shadow delegate with zero padding. updateElevation installs a StateListAnimator that raises
 * translationZ while pressed or focused and returns it to 0 otherwise. setColor, setTintList and
 * setTintMode act on drawables that setBackground creates, so setBackground must run first.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopFabImpl extends FabImpl {

    private Interpolator interpolator;

    private RippleDrawable rippleDrawable;
    private Drawable backgroundDrawable, borderDrawable;

    public LollipopFabImpl(View view, ShadowDelegate2 shadowDelegate) {
        super(view, shadowDelegate);

        // In edit mode the interpolator is not loaded and stays null.
        if (!view.isInEditMode()) {
            interpolator = AnimationUtils.loadInterpolator(view.getContext(),
                    android.R.interpolator.fast_out_slow_in);
        }
    }

    private Animator applyInterpolator(Animator tabButton) {
        tabButton.setInterpolator(interpolator);
        return tabButton;
    }

    @Override
    void init() {
        // no-op
    }

    @Override
    public void setElevation(float elevation) {
        ViewCompat.f(view, elevation);
    }


    @Override
    void setColor(int color) {
        // Changes only the ripple colour; needs the ripple that setBackground builds.
        rippleDrawable.setColor(ColorStateList.valueOf(color));
    }

    @Override
    void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(backgroundDrawable, tint);
        // The border exists only when setBackground was given a positive borderWidth.
        if (borderDrawable != null) {
            DrawableCompat.setTintList(borderDrawable, tint);
        }
    }

    @Override
    void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(backgroundDrawable, tintMode);
    }

    @Override
    void setBackground(Drawable drawable, ColorStateList hightlightedTint, PorterDuff.Mode tintMode, int rippleColor, int borderWidth) {
        // mutate keeps the tint from spreading to other drawables that share the same state.
        backgroundDrawable = DrawableCompat.f(drawable.mutate());
        DrawableCompat.setTintList(backgroundDrawable, hightlightedTint);

        // A null tintMode leaves the drawable's current mode.
        if (tintMode != null) {
            DrawableCompat.setTintMode(backgroundDrawable, tintMode);
        }
        final Drawable contentBackground;
        // Example: a borderWidth of 2 layers the border beneath the background. A value of 0 or
        // less uses the background alone and clears any earlier border, so later tint calls skip
        // it.
        if (borderWidth > 0) {
            borderDrawable = createBorderDrawable(borderWidth, hightlightedTint);
            contentBackground = new LayerDrawable(
                    new Drawable[]{borderDrawable, backgroundDrawable});
        } else {
            borderDrawable = null;
            contentBackground = backgroundDrawable;
        }

        // The mask is null; the ripple colour comes from rippleColor, and the content is the
        // layered or plain background.
        this.rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor),
                contentBackground, null);

        shadowDelegate.setBackgroundDrawable(this.rippleDrawable);
        shadowDelegate.setShadowPadding(0, 0, 0, 0);
    }

    @Override
    void onStateChanged(int[] state) {
        // no-op
    }

    @Override
    ShadowDelegate createShadowDelegate() {
        return new ShadowDelegateImpl();
    }

    @Override
    void updateElevation(float elevation) {
        // A fresh animator replaces the previous one on each call. The states are checked in
        // order, so pressed and focused must come before enabled; an enabled button that is also
        // pressed would otherwise always match the enabled entry.
        StateListAnimator stateListAnimator = new StateListAnimator();

        // Animate translationZ to our elevation when pressed or focused
        stateListAnimator.addState(pressedState, applyInterpolator(ObjectAnimator
                .ofFloat(view, "translationZ", elevation)));
        stateListAnimator.addState(focusedState, applyInterpolator(ObjectAnimator
                .ofFloat(view, "translationZ", elevation)));

        // Animate translationZ to 0 after we're unpressed
        stateListAnimator.addState(enabledState, applyInterpolator(ObjectAnimator
                .ofFloat(view, "translationZ", 0f)));

        view.setStateListAnimator(stateListAnimator);
    }
}
