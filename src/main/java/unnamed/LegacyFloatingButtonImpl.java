/*
 * Drives a floating button's layered background, shadow and show/hide animations using view
 * Animation objects and a StateListAnimator. setBackgroundDrawable builds the layers and wraps
 * them in a ShadowDrawableWrapper, and setElevation and setMaxElevation then resize that wrapper
 * and push its padding to the shadow delegate. State changes reach the StateListAnimator through
 * onStateChanged. setShadowListener plays the design_fab_out animation, removeShadowListener plays
 * design_fab_in, and both report to an EndCallback.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.design.R;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class LegacyFloatingButtonImpl extends FloatingButtonImpl {

    private int animDuration;
    private Drawable borderDrawable;
    private Drawable contentDrawable;
    private Drawable fillDrawable;
    float elevation;
    boolean animating;
    float pressedTranslation;
    /**
     * This is null until setBackgroundDrawable runs. While it is null, setElevation and
     * setMaxElevation change nothing.
     */
    ShadowDrawableWrapper shadowDrawable;
    private StateListAnimator stateListAnimator;

    public LegacyFloatingButtonImpl(View view, ShadowDelegate2 shadowDelegate) {
        super(view, shadowDelegate);
        animDuration = view.getResources().getInteger(17694720); // config_shortAnimTime
        this.stateListAnimator = new StateListAnimator();
        this.stateListAnimator.setTarget(view);
        this.stateListAnimator.addState(statePressed, applyAnimationDefaults(new ScaledProgress(this)));
        this.stateListAnimator.addState(stateFocused, applyAnimationDefaults(new ScaledProgress(this)));
        this.stateListAnimator.addState(stateEmpty, applyAnimationDefaults(new AnimatedValueAccessor(this)));
    }

    private static Drawable mutateDrawable(Drawable drawable) {
        // From API 14 on, every drawable is mutated. Below API 14 a GradientDrawable is returned
        // as it is, and only other types are mutated.
        if (Build.VERSION.SDK_INT >= 14) {
            return drawable.mutate();
        }
        if (drawable instanceof GradientDrawable) {
            return drawable;
        }
        return drawable.mutate();
    }

    private Animation applyAnimationDefaults(Animation animation) {
        animation.setInterpolator(AnimationDefaults.INTERPOLATOR);
        animation.setDuration((long) this.animDuration);
        return animation;
    }

    private static ColorStateList createColorStateList(int selectedColor) {
        // ColorStateList uses the first spec that matches, and the empty spec at index 2 matches
        // every state, so it must stay last. Focused or pressed gives selectedColor, and any other
        // state gives 0.
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = stateFocused;
        colors[0] = selectedColor;
        states[1] = statePressed;
        colors[1] = selectedColor;
        states[2] = new int[0];
        colors[2] = 0;
        return new ColorStateList(states, colors);
    }

    private void updatePadding() {
        Rect rect = new Rect();
        // Copies the shadow wrapper's padding to the delegate so the view's padding follows each
        // change in shadow size.
        this.shadowDrawable.getPadding(rect);
        this.shadowDelegate.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    void onAttachedToWindow() {
        this.stateListAnimator.jumpToCurrentState();
    }

    @Override
    void setElevation(float elevation) {
        // Acts only on a changed value while a shadow exists. The maximum shadow is elevation plus
        // pressedTranslation, so elevation 6 with pressedTranslation 2 gives sizes 6 and 8. With
        // no shadow, the new value is not stored.
        if (this.elevation != elevation && this.shadowDrawable != null) {
            this.shadowDrawable.setShadowSize(elevation, this.pressedTranslation + elevation);
            this.elevation = elevation;
            updatePadding();
        }
    }

    @Override
    void setBackgroundColor(int color) {
        DrawableCompat.setTintList(this.fillDrawable, createColorStateList(color));
    }

    @Override
    void setBackgroundTint(ColorStateList tint) {
        DrawableCompat.setTintList(this.contentDrawable, tint);
        if (this.borderDrawable != null) {
            DrawableCompat.setTintList(this.borderDrawable, tint);
        }
    }

    @Override
    void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(this.contentDrawable, tintMode);
    }

    @Override
    void setBackgroundDrawable(Drawable backgroundDrawable, ColorStateList rippleColor, PorterDuff.Mode tintMode, int backgroundTint, int borderWidth) {
        this.contentDrawable = DrawableCompat.wrap(mutateDrawable(backgroundDrawable));
        DrawableCompat.setTintList(this.contentDrawable, rippleColor);
        if (tintMode != null) {
            DrawableCompat.setTintMode(this.contentDrawable, tintMode);
        }
        GradientDrawable fillGradient = new GradientDrawable();
        fillGradient.setShape(1);
        fillGradient.setColor(-1);
        fillGradient.setCornerRadius(this.shadowDelegate.getRadius());
        this.fillDrawable = DrawableCompat.wrap(fillGradient);
        DrawableCompat.setTintList(this.fillDrawable, createColorStateList(backgroundTint));
        DrawableCompat.setTintMode(this.fillDrawable, PorterDuff.Mode.MULTIPLY);
        Drawable[] layers;
        // LayerDrawable draws layers in array order. The fill is therefore painted over the
        // content, and when borderWidth is above 0 the border lies beneath both.
        if (borderWidth > 0) {
            this.borderDrawable = createBorderDrawable(borderWidth, rippleColor);
            layers = new Drawable[]{this.borderDrawable, this.contentDrawable, this.fillDrawable};
        } else {
            this.borderDrawable = null;
            layers = new Drawable[]{this.contentDrawable, this.fillDrawable};
        }
        // The shadow starts at the stored elevation, with a maximum of elevation plus
        // pressedTranslation.
        this.shadowDrawable = new ShadowDrawableWrapper(this.view.getResources(), new LayerDrawable(layers), this.shadowDelegate.getRadius(), this.elevation, this.elevation + this.pressedTranslation);
        this.shadowDrawable.setAddPaddingForCorners(false);
        this.shadowDelegate.setBackgroundDrawable(this.shadowDrawable);
        updatePadding();
    }

    @Override
    void setShadowListener(EndCallback callback) {
        // If the animating flag is set, or the view's visibility is anything but 0, no animation
        // runs and onHidden is called at once when a callback is given.
        if (this.animating || this.view.getVisibility() != 0) {
            if (callback != null) {
                callback.onHidden();
                return;
            }
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(this.view.getContext(), R.anim.design_fab_out);
        anim.setInterpolator(AnimationDefaults.INTERPOLATOR);
        anim.setDuration(200);
        anim.setAnimationListener(new AnimationEndListener(this, callback));
        this.view.startAnimation(anim);
    }

    @Override
    void onStateChanged(int[] state) {
        this.stateListAnimator.setState(state);
    }

    @Override
    void setMaxElevation(float maxElevation) {
        // Stores maxElevation as pressedTranslation and sets the maximum shadow to elevation plus
        // that value. For example, elevation 6 and 3 give 9.
        if (this.pressedTranslation != maxElevation && this.shadowDrawable != null) {
            this.pressedTranslation = maxElevation;
            this.shadowDrawable.setMaxShadowSize(this.elevation + maxElevation);
            updatePadding();
        }
    }

    @Override
    void removeShadowListener(EndCallback callback) {
        // Runs when the view's visibility is not 0 or the animating flag is set. It clears any
        // running animation and sets visibility to 0 before starting design_fab_in. Otherwise
        // onShown is called directly.
        if (this.view.getVisibility() != 0 || this.animating) {
            this.view.clearAnimation();
            this.view.setVisibility(0);
            Animation anim1 = AnimationUtils.loadAnimation(this.view.getContext(), R.anim.design_fab_in);
            anim1.setDuration(200);
            anim1.setInterpolator(AnimationDefaults.INTERPOLATOR);
            anim1.setAnimationListener(new AnimationEndHandler(this, callback));
            this.view.startAnimation(anim1);
            return;
        }
        if (callback != null) {
            callback.onShown();
        }
    }
}
