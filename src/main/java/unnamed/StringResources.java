/*
 * Maps string resource names to the integer ids that Android calls such as Context.getString and
 * TextView.setText take. Fields given a literal in their declaration are compile-time constants
 * copied into every class that reads them, so a changed value reaches callers only after they are
 * recompiled. Fields assigned in the static block are not constant variables and are read when
 * used. The static block must assign each blank final exactly once, or the class does not compile.
 */
package unnamed;

public final class StringResources
{
    /**
     * Literal ids for the abc_-prefixed strings; each must equal the id in the built resource
     * table, or a lookup returns a different string or throws Resources.NotFoundException.
     */
    public static final int abc_action_bar_home_description = 2131230720;
    public static final int abc_action_bar_home_description_format = 2131230721;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
    public static final int abc_action_bar_up_description = 2131230723;
    public static final int abc_action_menu_overflow_description = 2131230724;
    public static final int abc_action_mode_done = 2131230725;
    public static final int abc_activity_chooser_view_see_all = 2131230726;
    public static final int abc_activitychooserview_choose_application = 2131230727;
    public static final int abc_capital_off = 2131230728;
    public static final int abc_capital_on = 2131230729;
    public static final int abc_search_hint = 2131230730;
    public static final int abc_searchview_description_clear = 2131230731;
    public static final int abc_searchview_description_query = 2131230732;
    public static final int abc_searchview_description_search = 2131230733;
    public static final int abc_searchview_description_submit = 2131230734;
    public static final int abc_searchview_description_voice = 2131230735;
    public static final int abc_shareactionprovider_share_with = 2131230736;
    public static final int abc_shareactionprovider_share_with_application = 2131230737;
    public static final int abc_toolbar_collapse_description = 2131230738;
    /**
     * Declared without a value and assigned once in the static block below, so this field and the
     * other blank finals cannot serve where a constant expression is required, such as a switch
     * case label.
     */
    public static final int mobihelp_activity_title_attachment_handler;
    public static final int mobihelp_activity_title_feedback;
    public static final int mobihelp_activity_title_feedback_only;
    public static final int mobihelp_activity_title_solution_article;
    public static final int mobihelp_activity_title_solution_list;
    public static final int mobihelp_activity_title_tickets_list;
    public static final int mobihelp_attachment_default_message;
    public static final int mobihelp_autoreply_message;
    /**
     * Takes the id of the generated R.string field of the same name, so it follows whatever id the
     * resource build assigns.
     */
    public static final int mobihelp_close_confirmation_message = R.string.mobihelp_close_confirmation_message;
    /**
     * Literal ids and R.string references are mixed freely; both must resolve to an existing
     * string resource at run time.
     */
    public static final int mobihelp_content_description_action_attach_image = 2131231092;
    public static final int mobihelp_content_description_attachment = 2131231093;
    public static final int mobihelp_content_description_device_screenshot = 2131230977;
    public static final int mobihelp_content_description_send_message = 2131230978;
    public static final int mobihelp_default_anon_user_name;
    public static final int mobihelp_dialog_select_picture_title;
    public static final int mobihelp_error_attachment_too_large;
    public static final int mobihelp_error_description_not_present;
    public static final int mobihelp_error_email_not_present;
    public static final int mobihelp_error_email_not_valid;
    public static final int mobihelp_error_genreic_retry_message = 2131230983;
    public static final int mobihelp_error_image_not_found;
    public static final int mobihelp_error_invalid_image;
    public static final int mobihelp_error_name_not_present;
    public static final int mobihelp_error_no_matching_solution_articles_found;
    public static final int mobihelp_error_no_network_connection;
    public static final int mobihelp_error_note_text_empty;
    public static final int mobihelp_error_support_section_disabled;
    public static final int mobihelp_error_unable_to_launch_app_store;
    public static final int mobihelp_error_waiting_for_image_to_load;
    public static final int mobihelp_hint_email = 2131230986;
    public static final int mobihelp_hint_enter_text_here = 2131230987;
    public static final int mobihelp_hint_feedback = 2131230988;
    public static final int mobihelp_hint_name = 2131230989;
    public static final int mobihelp_hint_optional_field;
    public static final int mobihelp_hint_required_field;
    public static final int mobihelp_hint_solutions_search_query_hint;
    public static final int mobihelp_label_contact_us = 2131230993;
    public static final int mobihelp_label_contact_us_description_text = 2131230994;
    public static final int mobihelp_label_my_conversations = 2131230995;
    public static final int mobihelp_label_need_more_help = 2131231103;
    public static final int mobihelp_label_no = R.string.mobihelp_label_no;
    /**
     * Read by ConversationListAdapter as the text of the review-request row.
     */
    public static final int mobihelp_label_request_review;
    public static final int mobihelp_label_support_solutions_list_label = 2131230997;
    /**
     * Read by ConversationListAdapter as the label that replaces a known solution-article URL.
     */
    public static final int mobihelp_label_view_solution;
    public static final int mobihelp_label_yes = R.string.mobihelp_label_yes;
    public static final int mobihelp_menu_item_title_contact_us = 2131230998;
    public static final int mobihelp_menu_item_title_search_solutions = 2131230999;
    public static final int mobihelp_menu_item_title_submit = 2131231000;
    public static final int mobihelp_message_conversation_ended = 2131231107;
    public static final int mobihelp_message_failed_to_load_solution_article;
    /**
     * Read by ConversationListAdapter as the status text of a pending message.
     */
    public static final int mobihelp_message_pending;
    public static final int mobihelp_message_request_failed;
    public static final int mobihelp_message_request_succeded;
    public static final int mobihelp_message_start_new_conversation = 2131231108;
    public static final int mobihelp_message_support_agent = 2131231005;
    public static final int mobihelp_message_ticket_submitted_thank_you = R.string.mobihelp_message_ticket_submitted_thank_you;
    public static final int mobihelp_message_vote_successful;
    public static final int mobihelp_push_notification_icon_res_name = 2131231110;
    public static final int mobihelp_rating_dialog_feedback_button;
    public static final int mobihelp_rating_dialog_not_now_button;
    public static final int mobihelp_rating_dialog_rate_button;
    public static final int mobihelp_rating_dialog_text;
    public static final int mobihelp_rating_dialog_title;
    public static final int mobihelp_solutions_list_empty_message = 2131231012;
    public static final int mobihelp_solutions_vote_prompt = 2131231111;
    public static final int mobihelp_tickets_list_empty_message = 2131231013;
    /**
     * These five time labels are blank finals filled from R.string in the static block.
     */
    public static final int mobihelp_time_a_day_ago;
    public static final int mobihelp_time_just_now;
    public static final int mobihelp_time_more_than_a_year_ago;
    public static final int mobihelp_time_n_days_ago;
    public static final int mobihelp_time_n_mins_ago;
    public static final int status_bar_notification_info_overflow = 2131230949;
    
    
    
    /**
     * Runs once when the class is first initialized, before any of its fields is read; no
     * assignment reads another field, so their order carries no meaning.
     */
    static 
    {
        // A literal assigned here still does not make the field a compile-time constant, unlike a
        // literal in the declaration.
        mobihelp_activity_title_attachment_handler = 2131231089;
        mobihelp_activity_title_feedback = R.string.mobihelp_activity_title_feedback;
        mobihelp_activity_title_feedback_only = 2131230972;
        mobihelp_activity_title_solution_article = R.string.mobihelp_activity_title_solution_article;
        mobihelp_activity_title_solution_list = R.string.mobihelp_activity_title_solution_list;
        mobihelp_activity_title_tickets_list = R.string.mobihelp_activity_title_tickets_list;
        mobihelp_attachment_default_message = 2131231090;
        mobihelp_autoreply_message = R.string.mobihelp_autoreply_message;
        mobihelp_default_anon_user_name = R.string.mobihelp_default_anon_user_name;
        mobihelp_dialog_select_picture_title = 2131231094;
        mobihelp_error_attachment_too_large = 2131231095;
        mobihelp_error_description_not_present = R.string.mobihelp_error_description_not_present;
        mobihelp_error_email_not_present = R.string.mobihelp_error_email_not_present;
        mobihelp_error_email_not_valid = R.string.mobihelp_error_email_not_valid;
        mobihelp_error_image_not_found = 2131231096;
        mobihelp_error_invalid_image = 2131231097;
        mobihelp_error_name_not_present = R.string.mobihelp_error_name_not_present;
        mobihelp_error_no_matching_solution_articles_found = 2131231098;
        mobihelp_error_no_network_connection = R.string.mobihelp_error_no_network_connection;
        mobihelp_error_note_text_empty = R.string.mobihelp_error_note_text_empty;
        mobihelp_error_support_section_disabled = R.string.mobihelp_error_support_section_disabled;
        mobihelp_error_unable_to_launch_app_store = R.string.mobihelp_error_unable_to_launch_app_store;
        mobihelp_error_waiting_for_image_to_load = 2131231102;
        mobihelp_hint_optional_field = 2131230990;
        mobihelp_hint_required_field = 2131230991;
        mobihelp_hint_solutions_search_query_hint = R.string.mobihelp_hint_solutions_search_query_hint;
        mobihelp_label_request_review = R.string.mobihelp_label_request_review;
        // The view-solution label ConversationListAdapter passes to Context.getString when
        // building article links.
        mobihelp_label_view_solution = R.string.mobihelp_label_view_solution;
        mobihelp_message_failed_to_load_solution_article = R.string.mobihelp_message_failed_to_load_solution_article;
        mobihelp_message_pending = R.string.mobihelp_message_pending;
        mobihelp_message_request_failed = R.string.mobihelp_message_request_failed;
        mobihelp_message_request_succeded = 2131231004;
        mobihelp_message_vote_successful = R.string.mobihelp_message_vote_successful;
        mobihelp_rating_dialog_feedback_button = 2131231007;
        mobihelp_rating_dialog_not_now_button = 2131231008;
        mobihelp_rating_dialog_rate_button = 2131231009;
        mobihelp_rating_dialog_text = 2131231010;
        mobihelp_rating_dialog_title = 2131231011;
        mobihelp_time_a_day_ago = R.string.mobihelp_time_a_day_ago;
        mobihelp_time_just_now = R.string.mobihelp_time_just_now;
        mobihelp_time_more_than_a_year_ago = R.string.mobihelp_time_more_than_a_year_ago;
        mobihelp_time_n_days_ago = R.string.mobihelp_time_n_days_ago;
        mobihelp_time_n_mins_ago = R.string.mobihelp_time_n_mins_ago;
    }
    
}
