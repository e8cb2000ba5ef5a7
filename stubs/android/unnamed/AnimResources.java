/* Stand-in for the help-desk SDK's missing part (written from its callers): the help desk's animations, mapped onto R. */
package unnamed;

public final class AnimResources {
    public static final int slide_up = R.anim.slide_up;
    public static final int slide_down = R.anim.slide_down;
}
