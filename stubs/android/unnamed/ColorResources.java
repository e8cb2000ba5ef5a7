/* Stand-in for the help-desk SDK's missing part (written from its callers): the help desk's colours, mapped onto R. */
package unnamed;

public final class ColorResources {
    public static final int mobihelp_background_grey = R.color.mobihelp_background_grey;
    public static final int mobihelp_conversation_agent_text = R.color.mobihelp_conversation_agent_text;
    public static final int mobihelp_conversation_review_request_text = R.color.mobihelp_conversation_review_request_text;
    public static final int mobihelp_conversation_user_text = R.color.mobihelp_conversation_user_text;
}
