/* Stand-in for the help-desk SDK's missing part (written from its callers): the help desk's layouts, mapped onto R. */
package unnamed;

public final class LayoutResources {
    public static final int mobihelp_activity_solution_article = R.layout.mobihelp_activity_solution_article;
    public static final int mobihelp_activity_solution_list = R.layout.mobihelp_activity_solution_list;
    public static final int mobihelp_activity_ticket_list = R.layout.mobihelp_activity_ticket_list;
    public static final int mobihelp_activity_feedback = R.layout.mobihelp_activity_feedback;
    public static final int mobihelp_activity_conversation = R.layout.mobihelp_activity_conversation;
    public static final int mobihelp_contactus_footer = R.layout.mobihelp_contactus_footer;
    public static final int mobihelp_custom_webview_screen = R.layout.mobihelp_custom_webview_screen;
    public static final int mobihelp_listitem_article = R.layout.mobihelp_listitem_article;
    public static final int mobihelp_listitem_category = R.layout.mobihelp_listitem_category;
    public static final int mobihelp_listitem_conversation = R.layout.mobihelp_listitem_conversation;
    public static final int mobihelp_listitem_folder = R.layout.mobihelp_listitem_folder;
    public static final int mobihelp_listitem_ticket = R.layout.mobihelp_listitem_ticket;
    public static final int mobihelp_need_help_footer = R.layout.mobihelp_need_help_footer;
    public static final int mobihelp_progressbar = R.layout.mobihelp_progressbar;
}
