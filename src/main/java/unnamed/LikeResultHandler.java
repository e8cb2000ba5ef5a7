/*
 * Callback receiving true for a like click, false for cancel.
 */
package unnamed;

public abstract interface LikeResultHandler
{
    public abstract void onLikeButtonPressed(boolean paramBoolean);
}
