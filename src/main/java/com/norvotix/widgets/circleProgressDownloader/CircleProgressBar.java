/*
 * Draws a round gauge that fills from the bottom like a liquid level for three stacked values
 * (inactive, active, know), each scaled against max, over a background disc and under an outline
 * ring. Values come from styled attributes in the constructor, from the clamping setters, or frame
 * by frame from animateProgress. animateProgress moves each value from its From field to the value
 * set before the call, using the static Direct helpers. onMeasure squares the view and sets
 * arcBounds, which onDraw uses for the three fills. Only max, the inactive value and three colors
 * go through saved instance state.
 */
package com.norvotix.widgets.circleProgressDownloader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.norvotix.base.R;

public class CircleProgressBar extends View {

    // Sizes (with defaults)
    public final int minimumSize;

    // Colors (with defaults)
    public final int defaultInactiveColor;
    /**
     * This grey default also serves ringColor and backgroundColor when their attributes are
     * absent.
     */
    public final int defaultActiveColor;
    public final int defaultKnowColor;
    public final float defaultMax;

    // Paints
    public Paint fillPaint = new Paint();
    /**
     * Used only for the outline ring; onDraw sets its style, color and width on every draw.
     */
    public Paint strokePaint = new Paint();

    public int inactiveColor;
    public int activeColor;
    public int knowColor;
    public int ringColor;
    public int backgroundColor;

    // Other fields
    public float progressInactive = 0;
    public float progressActive = 0;
    public float progressKnow = 0;
    /**
     * Start values for animateProgress, which reads them but does not change them, so set them
     * through the From setters before each animation.
     */
    public float progressInactiveFrom = 0;
    public float progressActiveFrom = 0;
    public float progressKnowFrom = 0;
    /**
     * Scale for all three values; setMax keeps it above zero, so the divisions in onDraw never
     * divide by zero.
     */
    public float max = 1;
    /**
     * Pixel width of the outline ring, and also the inset of arcBounds on every side in onMeasure.
     */
    public int strokeWidth = 2;

    //Bounds
    public RectF arcBounds = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Default colors and minimumSize are set before readAttributes because it falls back to them;
     * defStyleAttr is passed on so theme styles apply.
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Init values
        defaultInactiveColor = Color.rgb(66, 145, 241);
        defaultActiveColor = Color.rgb(204, 204, 204);
        defaultKnowColor = Color.rgb(204, 204, 204);
        defaultMax = 1;

        // 100 dp in pixels, e.g. 200 px at a density of 2; both suggested minimum sizes return it,
        // and onMeasure uses it when neither side is specified.
        minimumSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

        // Load attributes
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressBar,
                defStyleAttr, 0
        );
        readAttributes(attributes);
        attributes.recycle();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

    }

    /**
     * Stores the raw value with no clamp against max and returns it, so the animator's
     * interpolated frames are kept exactly as computed.
     */
    public static float setProgressInactiveDirect(CircleProgressBar bar, float value) {
        bar.progressInactive = value;
        return value;
    }


    /**
     * Static read of the animation start value, used by the update listener.
     */
    public static float getProgressInactiveFrom(CircleProgressBar bar) {
        return bar.progressInactiveFrom;
    }

    public static float setProgressActiveDirect(CircleProgressBar bar, float value) {
        bar.progressActive = value;
        return value;
    }


    public static float getProgressActiveFrom(CircleProgressBar bar) {
        return bar.progressActiveFrom;
    }

    public static float setProgressKnowDirect(CircleProgressBar bar, float value) {
        bar.progressKnow = value;
        return value;
    }


    public static float getProgressKnowFrom(CircleProgressBar bar) {
        return bar.progressKnowFrom;
    }

    /**
     * Read the given attributes
     *
     * @param attributes to read
     */
    public void readAttributes(TypedArray attributes) {
        // Colors
        inactiveColor = attributes.getColor(2, defaultInactiveColor);
        // Indexes are raw positions in the CircleProgressBar styleable array; active, ring and
        // background all fall back to the same grey default.
        activeColor = attributes.getColor(1, defaultActiveColor);
        knowColor = attributes.getColor(3, defaultKnowColor);
        ringColor = attributes.getColor(8, defaultActiveColor);
        backgroundColor = attributes.getColor(0, defaultActiveColor);

        // Other
        setMax(attributes.getFloat(7, 1));
        // Max is applied first because each progress setter clamps against the current max; in the
        // reverse order a progress of 50 would be cut to the initial max of 1.
        setProgressInactive(attributes.getFloat(5, 0));
        setProgressActive(attributes.getFloat(4, 0));
        setProgressKnow(attributes.getFloat(6, 0));

    }

    /**
     * Getter / Setters
     **/

    public int getActiveColor() {
        return activeColor;
    }

    public int getInactiveColor() {
        return inactiveColor;
    }

    public int getKnowColor() {
        return knowColor;
    }


    public float getMax() {
        return max;
    }

    public float getProgressActive() {
        return progressActive;
    }

    public float getProgressInactive() {
        return progressInactive;
    }

    public float getProgressKnow() {
        return progressKnow;
    }

    /**
     * Methods & Algorithm
     **/

    @Override
    public int getSuggestedMinimumHeight() {
        return minimumSize;
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return minimumSize;
    }


    /**
     * Only invalidates; the setters do not, so call this after changing colors or values without
     * animating.
     */
    public void redraw() {
        invalidate();
    }

    /**
     * Animates each value from its From field to the value currently set, e.g. from 0.2 to 0.8
     * passing 0.5 at fraction 0.5; if all three already equal their From values it only
     * invalidates.
     */
    public void animateProgress(long duration) {
        if (progressActiveFrom != progressActive || progressInactiveFrom != progressInactive || progressKnowFrom != progressKnow) {
            // Targets are captured now, so setter calls made while the animation runs are
            // overwritten by the next frame.
            final float targetInactive = progressInactive;
            final float targetActive = progressActive;
            final float targetKnow = progressKnow;
            final ValueAnimator localValueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            localValueAnimator.setDuration(duration);
            localValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = ((Float) animation.getAnimatedValue()).floatValue();

                    float startInactive = getProgressInactiveFrom(CircleProgressBar.this);
                    // Linear step from start to target at the eased fraction, written without
                    // clamping.
                    CircleProgressBar.setProgressInactiveDirect(CircleProgressBar.this, startInactive + (targetInactive - getProgressInactiveFrom(CircleProgressBar.this)) * fraction);

                    float startActive = getProgressActiveFrom(CircleProgressBar.this);
                    CircleProgressBar.setProgressActiveDirect(CircleProgressBar.this, startActive + (targetActive - getProgressActiveFrom(CircleProgressBar.this)) * fraction);

                    float startKnow = getProgressKnowFrom(CircleProgressBar.this);
                    CircleProgressBar.setProgressKnowDirect(CircleProgressBar.this, startKnow + (targetKnow - getProgressKnowFrom(CircleProgressBar.this)) * fraction);

                    // Redraws every frame, since the Direct helpers do not invalidate.
                    invalidate();
                }
            };

            localValueAnimator.addUpdateListener(animatorUpdateListener);
            localValueAnimator.start();

            return;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The gauge fits the smaller side and is anchored at the top-left, so in a non-square view
        // it sits at the left or top.
        int side = Math.min(getHeight(), getWidth());

        float inactivePercentHeight = getProgressInactive() / getMax();
        float activePercentHeight = getProgressActive() / getMax();
        float knowPercentHeight = getProgressKnow() / getMax();

        // Fill level in pixels, measured along the diameter.
        float inactiveHeight = inactivePercentHeight * side;
        float activeHeight = activePercentHeight * side;
        float knowHeight = knowPercentHeight * side;

        float radius = side / 2f;

        // Half-angle in degrees of the chord at that level, acos((r - h) / r): with side 200 and a
        // value at half of max, h = 100 and acos(0) gives 90; a full value gives 180, zero gives
        // 0.
        float inactiveAngleToCenter = (float) ((Math.acos((radius - (inactiveHeight)) / radius) * 180) / Math.PI);
        float activeAngleToCenter =  (float) ((Math.acos((radius - (activeHeight)) / radius) * 180) / Math.PI);
        float knowAngleToCenter = (float) ((Math.acos((radius - (knowHeight)) / radius) * 180) / Math.PI);

        fillPaint.setColor(backgroundColor);
        canvas.drawCircle(radius, radius, radius - 1, fillPaint);

        // Turning the canvas half a turn about the center puts the 270 degree point (top) at the
        // bottom, so fills grow upward.
        canvas.rotate(180f, radius, radius);

        fillPaint.setColor(getInactiveColor());
        // A filled arc without the center is a circular segment; sweeping twice the half-angle
        // around 270 fills the part beyond the chord, so 90 gives 180 to 360 (half the disc) and
        // 180 gives the whole disc.
        canvas.drawArc(arcBounds, 270f - inactiveAngleToCenter, inactiveAngleToCenter * 2f, false, fillPaint);

        // Later fills paint over earlier ones, so a smaller later value shows as a lower band over
        // a larger earlier one, and a larger later value hides it.
        fillPaint.setColor(getActiveColor());
        canvas.drawArc(arcBounds, 270f - activeAngleToCenter, activeAngleToCenter * 2f, false, fillPaint);

        fillPaint.setColor(getKnowColor());
        canvas.drawArc(arcBounds, 270f - knowAngleToCenter, knowAngleToCenter * 2f, false, fillPaint);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ringColor);
        strokePaint.setStrokeWidth(strokeWidth);
        // Radius (side - strokeWidth) / 2 keeps the centered stroke inside the view: with side 200
        // and width 2 the radius is 99 and the outer edge lands at 100.
        if (strokeWidth > 0) {
            canvas.drawCircle(radius, radius, (side - strokeWidth) / 2f, strokePaint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This takes the smaller of the width and height sizes, ignoring an unspecified side, and
        // falls back to the suggested minimum when neither side is specified.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec);
        int i = Math.min(width, height);
        // Both sides unspecified; width and height share the same minimum.
        if (i == Integer.MAX_VALUE) {
            i = getSuggestedMinimumWidth();
        }
        // Inset by strokeWidth on all sides, e.g. i = 200 with width 2 gives 2, 2, 198, 198;
        // onDraw draws the fills in this rectangle.
        this.arcBounds.set(strokeWidth, strokeWidth, i - strokeWidth, i - strokeWidth);
        setMeasuredDimension(i, i);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState is unpacked; the View's own state is nested under
        // saved_instance.
        if ((state instanceof Bundle)) {
            Bundle bundle = (Bundle) state;
            setInactiveColor(bundle.getInt("finished_stroke_color"));
            setActiveColor(bundle.getInt("unfinished_stroke_color"));
            setKnowColor(bundle.getInt("know_stroke_color"));

            // Max is restored before the inactive value so its clamp uses the restored max; active
            // and know values and the ring and background colors are not in the bundle.
            setMax(bundle.getFloat("max"));
            setProgressInactive(bundle.getFloat("progress"));
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("finished_stroke_color", getInactiveColor());
        bundle.putInt("unfinished_stroke_color", getActiveColor());
        bundle.putInt("know_stroke_color", getKnowColor());
        bundle.putFloat("max", getMax());
        bundle.putFloat("progress", getProgressInactive());
        return bundle;
    }

    public void setActiveColor(int acolor) {
        activeColor = acolor;
    }

    /**
     * Stores only the color of the drawn disc; it does not call super, so the View background is
     * unchanged, and it does not invalidate.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setInactiveColor(int icolor) {
        inactiveColor = icolor;
    }

    public void setKnowColor(int kcolor) {
        knowColor = kcolor;
    }

    /**
     * Zero, negative and NaN values are ignored and the previous max is kept.
     */
    public void setMax(float value) {
        if (value > 0) {
            max = value;
        }
    }

    /**
     * Caps at the current max only; lowering max later does not re-clamp stored values, and values
     * below zero are kept.
     */
    public void setProgressActive(float value) {
        progressActive = value;
        if (progressActive > getMax()) {
            progressActive = getMax();
        }
    }

    public void setProgressActiveFrom(float value) {
        progressActiveFrom = value;
        if (progressActiveFrom > getMax()) {
            progressActiveFrom = getMax();
        }
    }

    public void setProgressInactive(float value) {
        progressInactive = value;
        if (progressInactive > getMax()) {
            progressInactive = getMax();
        }
    }

    public void setProgressInactiveFrom(float value) {
        progressInactiveFrom = value;
        if (progressInactiveFrom > getMax()) {
            progressInactiveFrom = getMax();
        }
    }

    public void setProgressKnow(float value) {
        progressKnow = value;
        if (progressKnow > getMax()) {
            progressKnow = getMax();
        }
    }

    public void setProgressKnowFrom(float value) {
        progressKnowFrom = value;
        if (progressKnowFrom > getMax()) {
            progressKnowFrom = getMax();
        }
    }

    public void setRingColor(int rColor) {
        ringColor = rColor;
    }

}
