/*
 * Draws a semicircular progress gauge across the top of the view and a star that travels along it,
 * then hands the star over to a separate ImageView that spins. setProgress stores the fill
 * fraction. setAnimated then either animates sweepAngle from 0 to progress × 180 degrees or jumps
 * straight there. Each change redraws the view, so onDraw paints the track and the filled arc and
 * calls drawStar. Detaching cancels both animators and drops the paint, bounds and bitmap;
 * attaching again recreates them.
 */
package com.norvotix.utils.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import anim.ViewRevealAnimator;

import com.norvotix.english.R;
import com.norvotix.utils.LocaleUtils;

public class EndGameCircleStar extends View {

    /**
     * Read from the locale when the view is constructed. When true, the arcs and the star run from
     * the right end of the semicircle toward the left.
     */
    public boolean rightToLeft;

    public Paint paint = new Paint();
    public RectF bounds = new RectF();
    public int trackColor, progressColor;
    /**
     * progress is the filled fraction, 1 by default, which means the full 180° sweep. starX and
     * starY are the top-left corner of the star bitmap; drawStar writes them and placeStarView
     * reads them.
     */
    public float strokeWidth, progress, starX, starY;
    public float starRadius;

    public Bitmap starBitmap;

    /**
     * The current filled arc in whole degrees, from 0 up to (int)(progress × 180).
     */
    public int sweepAngle = 0;

    public ImageView starView;

    public ValueAnimator progressAnimator;
    public ValueAnimator rotationAnimator;

    /**
     * setAnimated sets this flag. When it is false, drawStar also moves the star view on every
     * draw.
     */
    public boolean animated = true;

    {
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eg_star_34);

        trackColor = Color.parseColor("#D8CDD8");
        progressColor = Color.parseColor("#F4A61F");
        strokeWidth = LocaleUtils.dpToPx(15.0f);

        // Half the bitmap width. onDraw insets the arc by this amount, and drawStar places the
        // star's center this far inside the outer radius.
        starRadius = starBitmap.getWidth() / 2f;

        progress = 1f;
    }

    public EndGameCircleStar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initRightToLeft();
    }

    public EndGameCircleStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initRightToLeft();
    }

    private void rotateStarView(ValueAnimator animation) {
        float angle = (float) animation.getAnimatedValue();

        starView.setRotation(angle);
    }

    /**
     * Update callback for progressAnimator. It stores the animated int and redraws, so the arc and
     * the star move forward together.
     */
    private void updateSweepAngle(ValueAnimator animation) {
        sweepAngle = (int) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * Finds where the star sits at the end of the filled arc. Worked case, left-to-right with
     * sweepAngle 0: the angle becomes −90°, so sin is −1 and cos is 0. That gives starX = (width −
     * 2·radius)/2 and starY = radius + offsetY, so the bitmap sits at the left end of the arc. In
     * RTL the angle is mirrored as 180 − sweepAngle, so the star starts at the right end.
     */
    public final void drawStar(Canvas canvas, int radius) {
        int starAngle;

        if (rightToLeft) {
            starAngle = 180 - sweepAngle;

        } else {
            starAngle = sweepAngle;
        }

        float diffRadius = (radius - starRadius); //radius for star center
        int diffSmall = (int) (starAngle * (1.0277778f));

        double angleInRadians = Math.toRadians(diffSmall - 90);

        int offsetX = (getWidth() - 2 * radius) / 2 - (int) starRadius;
        int offsetY = (Math.min(getWidth(), getHeight()) - 2 * radius) / 2 - (int) starRadius;

        starX = ((float) ((radius + diffRadius * Math.sin(angleInRadians))) + offsetX);
        starY = ((float) ((radius - diffRadius * Math.cos(angleInRadians))) + offsetY);

        // Once the fill reaches its target, the star is no longer painted on this canvas; only the
        // ImageView from placeStarView shows it.
        if (sweepAngle < (int) (progress * 180f)) {
            Matrix matrix = new Matrix();
            // Rotates the bitmap about its own center by the arc angle before moving it, so the
            // star tilts to match its place on the arc.
            matrix.postRotate(starAngle, starBitmap.getWidth() / 2f, starBitmap.getHeight() / 2f);
            matrix.postTranslate(starX, starY);

            canvas.drawBitmap(starBitmap, matrix, paint);
        }

        // Without the progress animation nothing else calls placeStarView, so every draw does.
        if (!animated) {
            placeStarView();
        }
    }

    public final void initRightToLeft() {
        rightToLeft = LocaleUtils.isRightToLeft(this.getContext());
    }

    /**
     * Adds the star to the parent at the last computed starX/starY, creating it only once. Later
     * calls find it by id and just move it. Nothing happens while the view has no parent.
     */
    public final void placeStarView() {
        ViewGroup parent = (ViewGroup) this.getParent();

        if (null != parent) {
            ImageView existingStar = parent.findViewById(R.id.starView);

            if (existingStar == null) {
                starView = new ImageView(this.getContext());
                starView.setId(R.id.starView);
                starView.setImageResource(R.drawable.eg_star_34);

                parent.addView(starView);
                starView.animate().x(starX).y(starY).setDuration(0L).start();

                boolean isRtl = rightToLeft;
                // The spin starts one degree before the final arc angle (one degree after it in
                // RTL) and turns a full 360°. For example, progress 0.5 gives 89→449 left-to-right
                // and 91→451 right-to-left.
                float startAngle = isRtl ? (180.0f - progress * 180.0f + 1.0f) : (progress * 180.0f - 1.0f);
                float endAngle = isRtl ? (180.0f - progress * 180.0f + 360.0f + 1.0f) : (progress * 180.0f + 360.0f - 1.0f);

                rotationAnimator = ValueAnimator.ofFloat(startAngle, endAngle);
                rotationAnimator.addUpdateListener(animation -> rotateStarView(animation));
                rotationAnimator.setDuration(4000);
                rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
                rotationAnimator.start();
            } else {
                existingStar.animate().x(starX).y(starY).setDuration(0L).start();
            }
        }
    }

    /**
     * Call this after setProgress, because the target sweep is read from progress here. Both
     * branches end with sweepAngle at (int)(progress × 180), a redraw and placeStarView. The
     * animated branch takes 2 s after a 300 ms delay, while a reveal animation plays on the view.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;

        if (animated) {
            this.setVisibility(VISIBLE);
            new ViewRevealAnimator().reveal(this, 350L, 0L);

            progressAnimator = ValueAnimator.ofInt(0, (int) (progress * 180f));
            progressAnimator.addUpdateListener(animation -> updateSweepAngle(animation));
            progressAnimator.setStartDelay(300L);
            progressAnimator.setDuration(2000L);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Sets the exact target in case the last animated frame fell short, then hands
                    // the star over to the ImageView.
                    sweepAngle = (int) (progress * 180f);
                    invalidate();
                    placeStarView();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            progressAnimator.start();
        } else {
            this.setVisibility(VISIBLE);
            sweepAngle = (int) (progress * 180f);
            invalidate();
            placeStarView();
        }
    }

    /**
     * Cancels any running animators so their callbacks stop touching starView and this view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }

        if (null != starView) {
            starView = null;
        }

        paint = null;
        bounds = null;
        starBitmap = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (paint == null) {
            paint = new Paint();
        }
        if (bounds == null) {
            bounds = new RectF();
        }
        if (starBitmap == null) {
            starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eg_star_34);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = this.getWidth();
        float height = this.getHeight();
        // Fits the smaller side and subtracts half the stroke so the stroke stays inside the view.
        // For example, 400×300 with a 30 px stroke gives 150 − 15 = 135.
        float radius = (width > height) ? ((height / 2f) - strokeWidth / 2f) : ((width / 2f) - strokeWidth / 2f);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        float centerX = width / 2f;
        // This works out to radius + strokeWidth / 2, so the circle's top edge, stroke included,
        // touches the top of the view.
        float centerY = height / 2f - (centerY = (height / 2f) - radius - strokeWidth / 2f);

        // The bounds are inset by the star radius on every side, so the arc runs
        // along the star's center path.
        bounds.set(centerX - radius + starRadius, centerY - radius + starRadius, centerX + radius - starRadius, centerY + radius - starRadius);
        paint.setColor(trackColor);

        // Left-to-right starts at 180° (the left side) and sweeps 180° clockwise over the top. RTL
        // starts at 0° (the right side) and sweeps −180° over the top.
        if (rightToLeft) {
            canvas.drawArc(bounds, 0, -180, false, paint);
        } else {
            canvas.drawArc(bounds, 180, 180, false, paint);
        }

        paint.setColor(progressColor);

        if (rightToLeft) {
            canvas.drawArc(bounds, 0, -sweepAngle, false, paint);
        } else {
            // The progress arc uses the same start and direction as the track and covers
            // sweepAngle degrees of it.
            canvas.drawArc(bounds, 180, sweepAngle, false, paint);
        }

        drawStar(canvas, (int) radius);
    }

    /**
     * Only stores the value; it takes effect on the next setAnimated call.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }
}
