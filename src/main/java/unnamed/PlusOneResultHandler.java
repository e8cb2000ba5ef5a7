/*
 * Callback receiving true for a +1 click, false for close or cancel.
 */
package unnamed;

public abstract interface PlusOneResultHandler
{
    public abstract void onPlusOneButtonPressed(boolean paramBoolean);
}
