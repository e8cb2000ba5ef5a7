/*
 * Callback that AnimationEndRunnable invokes when a looping RippleAnimator animation ends.
 */
package unnamed;

public interface AnimationFinishListener {
    public abstract void onAnimationFinished();
}
