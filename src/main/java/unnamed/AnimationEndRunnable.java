/*
 * Runs as a posted handler message and tells the animator's listener that an animation finished,
 * if the listener is still referenced.
 */
package unnamed;

class AnimationEndRunnable implements Runnable{
    final RippleAnimator holder;
    AnimationEndRunnable(RippleAnimator holder)
    {
        this.holder = holder;
    }

    @Override
    public void run()
    {
        if(holder.listenerRef.get() != null)
        {
            holder.listenerRef.get().onAnimationFinished();
        }
    }
}
