/*
 * Abstract base for floating-button behaviour that holds the button view and a shadow delegate,
 * while subclasses supply background, tint, elevation, drawable-state and shadow-listener
 * handling. The one shared helper builds a border drawable: createStrokeDrawable, which subclasses
 * may override, supplies the drawable, and it is given four stroke colours from resources, the
 * border width as its radius and the tint's default colour.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class FloatingButtonImpl {
	/**
	 * Pressed and focused state sets, each combined with enabled; an empty state set matches any
	 * state.
	 */
	static final int[] statePressed = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
	static final int[] stateFocused = new int[]{android.R.attr.state_focused, android.R.attr.state_enabled};
	static final int[] stateEmpty = new int[0];

	final View view;
	final ShadowDelegate2 shadowDelegate;

	FloatingButtonImpl(View view, ShadowDelegate2 delegate) {
		this.view = view;
		this.shadowDelegate = delegate;
	}

	abstract public void setBackgroundDrawable(Drawable drawable,
										ColorStateList colorStateList,
										PorterDuff.Mode mode,
										int shadowSize,
										int maxShadowSize);

	abstract public void setBackgroundTintList(ColorStateList tint);

	abstract public void setBackgroundTintMode(PorterDuff.Mode tintMode);

	abstract public void setBackgroundColor(int color);

	abstract public void setElevation(float elevation);

	abstract public void setMaxElevation(float maxElevation);

	abstract public void onStateChanged(int[] state);

	abstract public void onAttachedToWindow();

	abstract public void setShadowListener(EndCallback callback);

	abstract public void removeShadowListener(EndCallback callback);

	ShadowDelegate createStrokeDrawable() {
		return new ShadowDelegate();
	}

	/**
	 * backgroundTint must not be null, and only its default colour is used, not its per-state
	 * colours.
	 */
	Drawable createBorderDrawable(int borderWidth, ColorStateList backgroundTint) {
		Resources resources = this.view.getResources();
		ShadowDelegate strokeDrawable = this.createStrokeDrawable();
		strokeDrawable.setColors(resources.getColor(R.color.design_fab_stroke_top_outer_color),
				resources.getColor(R.color.design_fab_stroke_top_inner_color),
				resources.getColor(R.color.design_fab_stroke_end_inner_color),
				resources.getColor(R.color.design_fab_stroke_end_outer_color));
		// The border width is passed as the drawable's radius value.
		strokeDrawable.setRadius((float) borderWidth);
		strokeDrawable.setColor(backgroundTint.getDefaultColor());
		return strokeDrawable;
	}
}
