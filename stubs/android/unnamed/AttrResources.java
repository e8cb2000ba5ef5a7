/* Stand-in for the help-desk SDK's missing part (written from its callers): the help desk's theme attributes, mapped onto R. */
package unnamed;

public final class AttrResources {
    public static final int actionBarItemBackground = R.attr.actionBarItemBackground;
    public static final int mh_display_actionbar_for_solutions = R.attr.mh_display_actionbar_for_solutions;
}
