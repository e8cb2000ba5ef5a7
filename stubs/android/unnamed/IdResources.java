/* Stand-in for the help-desk SDK's missing part (written from its callers): the help desk's view ids, mapped onto R. */
package unnamed;

public final class IdResources {
    public static final int list = R.id.list;
    public static final int empty = R.id.empty;
    public static final int clprogressbar = R.id.clprogressbar;
    public static final int main_content = R.id.main_content;
    public static final int fullscreen_custom_content = R.id.fullscreen_custom_content;
    public static final int mobihelp_article_listitem_title = R.id.mobihelp_article_listitem_title;
    public static final int mobihelp_category_listitem_title = R.id.mobihelp_category_listitem_title;
    public static final int mobihelp_folder_listitem_title = R.id.mobihelp_folder_listitem_title;
    public static final int mobihelp_conversation_listitem_attachment_image = R.id.mobihelp_conversation_listitem_attachment_image;
    public static final int mobihelp_conversion_listitem_message = R.id.mobihelp_conversion_listitem_message;
    public static final int mobihelp_conversion_listitem_message_wrapper = R.id.mobihelp_conversion_listitem_message_wrapper;
    public static final int mobihelp_conversion_listitem_name = R.id.mobihelp_conversion_listitem_name;
    public static final int mobihelp_conversion_listitem_status_text = R.id.mobihelp_conversion_listitem_status_text;
    public static final int mobihelp_conversion_listitem_wrapper = R.id.mobihelp_conversion_listitem_wrapper;
    public static final int mobihelp_downvote = R.id.mobihelp_downvote;
    public static final int mobihelp_upvote = R.id.mobihelp_upvote;
    public static final int mobihelp_votingview = R.id.mobihelp_votingview;
    public static final int mobihelp_menu_item_contact_us = R.id.mobihelp_menu_item_contact_us;
    public static final int mobihelp_menu_item_search_solutions = R.id.mobihelp_menu_item_search_solutions;
    public static final int mobihelp_menu_item_close_ticket = R.id.mobihelp_menu_item_close_ticket;
    public static final int mobihelp_solution_article_root_layout = R.id.mobihelp_solution_article_root_layout;
    public static final int mobihelp_solution_article_title = R.id.mobihelp_solution_article_title;
    public static final int mobihelp_solution_article_title_divider = R.id.mobihelp_solution_article_title_divider;
    public static final int mobihelp_support_contact_us = R.id.mobihelp_support_contact_us;
    public static final int mobihelp_support_my_conversations_group = R.id.mobihelp_support_my_conversations_group;
    public static final int mobihelp_support_need_more_help = R.id.mobihelp_support_need_more_help;
    public static final int mobihelp_support_solutions_label = R.id.mobihelp_support_solutions_label;
    public static final int mobihelp_support_unread_count_view = R.id.mobihelp_support_unread_count_view;
    public static final int mobihelp_ticket_listitem_title = R.id.mobihelp_ticket_listitem_title;
    public static final int mobihelp_ticket_listitem_time = R.id.mobihelp_ticket_listitem_time;
    public static final int mobihelp_ticket_listitem_unread = R.id.mobihelp_ticket_listitem_unread;
    public static final int mobihelp_feedback_name = R.id.mobihelp_feedback_name;
    public static final int mobihelp_feedback_email = R.id.mobihelp_feedback_email;
    public static final int mobihelp_feedback_description = R.id.mobihelp_feedback_description;
    public static final int mobihelp_feedback_submit = R.id.mobihelp_feedback_submit;
    public static final int mobihelp_conversation_reply = R.id.mobihelp_conversation_reply;
    public static final int mobihelp_conversation_send = R.id.mobihelp_conversation_send;
    public static final int mobihelp_conversation_ended = R.id.mobihelp_conversation_ended;
}
