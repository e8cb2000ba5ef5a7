/*
 * Tracks touches on one view and runs two kinds of RevealAnimation on it. A long-press effect
 * starts from onLongClick and is cancelled by leaving the slop area, lifting or cancelling; a
 * reveal starts from startReveal at the last touch point. The view passes its MotionEvents to
 * onTouchEvent and calls draw from its drawing code, while the getters expose the running effect's
 * centre, radius and alpha. A reveal can swap the view's background, or a CardView's card colour,
 * once it starts fading out or when it ends. Its end, start and repeat events are forwarded to a
 * weakly held listener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

public class TouchRevealHelper implements View.OnLongClickListener, Animation.AnimationListener {

    /**
     * Optional clip applied with REPLACE before drawing either effect.
     */
    private Path clipPath;
    /**
     * Held weakly, so the helper never keeps the caller's listener alive.
     */
    private WeakReference listenerRef;
    private RevealAnimation revealAnimation;
    private RevealAnimation longClickAnimation;
    /**
     * releasePoint is the in-slop move or lift point used by the next startReveal; touchPoint is
     * the latest down or move point, used by onLongClick and as a fallback.
     */
    private Point releasePoint;
    private Point touchPoint;
    /**
     * Applied after the reveal, then set to -1; values of 0 or less apply nothing.
     */
    private int backgroundResId;
    private final View view;
    private WeakReference callbackRef;
    private final float touchSlop;
    private boolean isCardView;
    /**
     * Passed together with any translucent effect colour to AppUtils.blendColors.
     */
    private final int blendColor;
    private int colorResId;
    private final boolean longClickEnabled;

    public TouchRevealHelper(View view, int blendColorAttr, int colorResId,
                             boolean enableLongClicks) {
        this.view = view;
        this.longClickEnabled = enableLongClicks;
        this.blendColor = blendColorAttr;
        clipPath = null;
        this.colorResId = colorResId;
        this.touchSlop = ViewConfiguration.get(this.view.getContext()).getScaledTouchSlop();
        // The layer change is limited to API levels 11 through 17.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 17) {
            AppUtils.setSoftwareLayer(view, false);
        }
    }

    private void startLongClickAnimation(int colorResId, int duration, float x, float y) {
        // A running reveal takes precedence, so no long-press effect starts over it.
        if (revealAnimation == null) {
            view.clearAnimation();
            int color = AppUtils.getColorFromResources(view.getResources(), colorResId);
            if (Color.alpha(color) < 0xFF) {
                color = AppUtils.blendColors(blendColor, color);
            }
            // No listener is set, so its end never reaches onAnimationEnd; it is cleared by
            // cancelLongClickAnimation or by a reveal.
            longClickAnimation = new RevealAnimation(view, x, y, color, 0, false);
            longClickAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
            longClickAnimation.setDuration(duration);
            view.startAnimation(longClickAnimation);
        }
    }

    private void startRevealAt(int colorResId, int backgroundResId, int duration,
                               Animation.AnimationListener listener, boolean doPulse, float x,
                               float y) {
        // Dropping the long-press reference makes draw show the reveal and keeps
        // cancelLongClickAnimation from clearing it.
        longClickAnimation = null;
        int color = AppUtils.getColorFromResources(view.getResources(), colorResId);
        if (Color.alpha(color) < 0xFF) {
            color = AppUtils.blendColors(blendColor, color);
        }
        this.backgroundResId = backgroundResId;
        listenerRef = new WeakReference(listener);
        revealAnimation = new RevealAnimation(view, x, y, color, 0, doPulse);
        // This helper is the listener, so it can apply the background and clear its state at the
        // end before forwarding to the caller.
        revealAnimation.setAnimationListener(this);
        revealAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        revealAnimation.setDuration(duration);
        view.startAnimation(revealAnimation);
    }

    private boolean isWithinSlop(float x, float y, float touchSlop) {
        // Tests against the view expanded by the slop on each side; with slop 8 and width 100, x
        // from -8 up to but not including 108 counts.
        return x >= (-touchSlop) && y >= (-touchSlop)
                && x < ((float) (view.getWidth() + touchSlop))
                && y < ((float) (view.getHeight() + touchSlop));
    }

    private void cancelLongClickAnimation() {
        if (longClickAnimation != null) {
            view.clearAnimation();
            longClickAnimation = null;
            view.invalidate();
            if (callbackRef != null && callbackRef.get() != null) {
                ((FeedbackCallback) callbackRef.get()).onLongPressCancelled();
            }
        }
    }

    private void applyBackground() {
        // The -1 written afterwards makes this run once per reveal, whether it is triggered by the
        // fade in draw or by onAnimationEnd.
        if (backgroundResId > 0) {
            if (!isCardView) {
                view.setBackgroundResource(backgroundResId);
            } else {
                // For a CardView the id is resolved as a colour rather than a drawable.
                CardView cardView = (CardView) view;
                cardView.setCardBackgroundColor(AppUtils.getColorFromResources(cardView.getResources(),
                        backgroundResId));
            }
            backgroundResId = -1;
        }
    }

    public void setColorResId(int resId) {
        this.colorResId = resId;
    }

    public void startReveal(int colorResId, int backgroundResId, int duration, Animation.AnimationListener listener, boolean doPulse) {
        // Prefers the last release point, then the last touch point, then the view centre; integer
        // division means width 101 gives x 50. releasePoint is cleared after use, but touchPoint
        // remains for the next call.
        if (releasePoint == null) {
            releasePoint = touchPoint;
        }
        float x, y;
        if (releasePoint != null) {
            x = releasePoint.x;
            y = releasePoint.y;
            releasePoint = null;
        } else {
            x = view.getWidth() / 2;
            y = view.getHeight() / 2;
        }
        startRevealAt(colorResId, backgroundResId, duration, listener, doPulse, x, y);
    }

    public void draw(Canvas canvas) {
        if (revealAnimation != null || longClickAnimation != null) {
            if (clipPath != null) {
                try {
                    // A canvas that rejects this clip operation throws
                    // UnsupportedOperationException; it is ignored and the effect draws unclipped.
                    canvas.clipPath(clipPath, Region.Op.REPLACE);
                } catch (UnsupportedOperationException ignored) {
                }
            }
            if (revealAnimation != null) {
                revealAnimation.draw(canvas, null);

                // Apply the new background once the reveal starts fading out
                if (backgroundResId != -1 && revealAnimation.isFadingOut()) {
                    applyBackground();
                }
            } else if (longClickEnabled) {
                longClickAnimation.draw(canvas, null);
            }
        }
    }

    public void setClipPath(Path path) {
        clipPath = path;
    }

    public void setCallback(FeedbackCallback callback) {
        callbackRef = new WeakReference(callback);
    }

    public void setCardView(boolean isCardView) {
        this.isCardView = isCardView;
    }

    public boolean isRevealing() {
        return revealAnimation != null;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press resets the release point, so a stale one from an earlier gesture is
                // not reused.
                touchPoint = new Point((int) event.getX(), (int) event.getY());
                releasePoint = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the slop area keep both points current; leaving it cancels the
                // long-press effect but keeps the last in-slop point.
                if (isWithinSlop(event.getX(), event.getY(), touchSlop)) {
                    releasePoint = new Point((int) event.getX(), (int) event.getY());
                    touchPoint = releasePoint;
                } else {
                    cancelLongClickAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                cancelLongClickAnimation();
                // On lift, a point is recorded only if none came from moves and the lift is
                // strictly inside the view.
                if (releasePoint == null && event.getX() >= 0.0f && event.getX() < ((float) view.getWidth())
                        && event.getY() >= 0.0f && event.getY() < ((float) view.getHeight())) {
                    releasePoint = new Point((int) event.getX(), (int) event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelLongClickAnimation();
                // A cancelled gesture leaves no release point, so the next reveal uses touchPoint
                // or the centre.
                releasePoint = null;
                break;
        }
        // Reports the event as handled only when long clicks are enabled.
        return longClickEnabled;
    }

    public boolean isLongClickRunning() {
        return longClickAnimation != null;
    }

    public int getRevealCenterX() {
        return revealAnimation != null ? revealAnimation.getCenterX() : 0;
    }

    public int getRevealCenterY() {
        return revealAnimation != null ? revealAnimation.getCenterY() : 0;
    }

    public int getRevealRadius() {
        return revealAnimation != null ? revealAnimation.getRadius() : 0;
    }

    public int getRevealAlpha() {
        // Defaults to fully opaque when no reveal runs, while positions and radius default to 0.
        return revealAnimation != null ? revealAnimation.getAlpha() : 0xFF;
    }

    public int getLongClickCenterX() {
        return longClickAnimation != null ? longClickAnimation.getCenterX() : 0;
    }

    public int getLongClickCenterY() {
        return longClickAnimation != null ? longClickAnimation.getCenterY() : 0;
    }

    public int getLongClickRadius() {
        return longClickAnimation != null ? longClickAnimation.getRadius() : 0;
    }

    public int getLongClickAlpha() {
        return longClickAnimation != null ? longClickAnimation.getAlpha() : 0xFF;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Long-press animations have no listener set, so this runs for reveals; revealAnimation is
        // cleared whether or not the outer listener is still reachable.
        applyBackground();
        // Clearing the long-press reference as well leaves draw with nothing to paint after any
        // reveal ends.
        longClickAnimation = null;
        if (revealAnimation != null) {
            revealAnimation = null;
            if (listenerRef != null && listenerRef.get() != null) {
                ((Animation.AnimationListener) listenerRef.get()).onAnimationEnd(animation);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Forwarded only while a reveal is active and the listener is still reachable.
        if (listenerRef != null && listenerRef.get() != null && revealAnimation != null) {
            ((Animation.AnimationListener) listenerRef.get()).onAnimationRepeat(animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (listenerRef != null && listenerRef.get() != null && revealAnimation != null) {
            ((Animation.AnimationListener) listenerRef.get()).onAnimationStart(animation);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Starts from the last touch point, or from the view centre when there was no touch.
        Point point = touchPoint != null ? touchPoint :
                new Point(view.getWidth() / 2, view.getHeight() / 2);
        if (longClickEnabled && longClickAnimation == null && view.isEnabled()) {
            // Runs non-pulsing for 1750 ms.
            startLongClickAnimation(colorResId, 1750, point.x, point.y);
            if (callbackRef != null && callbackRef.get() != null) {
                ((FeedbackCallback) callbackRef.get()).onLongPressStarted();
            }
        }
        // Returns false, leaving the long click unconsumed.
        return false;
    }
}
