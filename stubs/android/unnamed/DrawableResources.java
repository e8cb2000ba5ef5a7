/* Stand-in for the help-desk SDK's missing part (written from its callers): the help desk's pictures, mapped onto R. */
package unnamed;

public final class DrawableResources {
    public static final int mobihelp_chat_bubble_agent = R.drawable.mobihelp_chat_bubble_agent;
    public static final int mobihelp_chat_bubble_review_bg = R.drawable.mobihelp_chat_bubble_review_bg;
    public static final int mobihelp_chat_bubble_user = R.drawable.mobihelp_chat_bubble_user;
    public static final int mobihelp_ic_playstore = R.drawable.mobihelp_ic_playstore;
}
