/*
 * Binds conversation messages to chat-bubble rows and styles each row by kind: type "11" shows a
 * fixed app-store review prompt, user messages sit on the right and may show an attached image,
 * and agent messages sit on the left with web links made clickable. In agent text, links to
 * solution articles whose numeric id is in the known id set are replaced by a view-solution label
 * whose ArticleLinkSpan opens the article in-app. Every bind first resets shared styles, because
 * one recycled view can serve any row kind.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationListAdapter extends BaseAdapter {

    /**
     * Matches 1 to 20 digits at the very start of a string and is used to read the article id off
     * the front of a URL's last path segment.
     */
    private static final Pattern LEADING_DIGITS = Pattern.compile("^\\d{1,20}");
    private final LayoutInflater inflater;
    private final List conversations;
    /**
     * Ids of articles that can be opened in-app; lookups use Long values, so the set must hold
     * Longs to match. Null or empty leaves every link as a plain web link.
     */
    private final Set articleIds;
    final Context context;
    private final ImageCache imageCache;
    /**
     * Pixel size computed once from the context and reused both to load attachment thumbnails and
     * as the bubble width of rows that show one.
     */
    private final int imageSize;

    public ConversationListAdapter(Context context, List conversations, ImageCache imageCache, Set articleIds) {
        this.context = context;
        this.conversations = conversations;
        this.articleIds = articleIds;
        this.inflater = LayoutInflater.from(context);
        this.imageCache = imageCache;
        imageSize = AttachmentUtils.getImageSize(context);
    }

    private ClickableSpan createLinkSpan(String articleId){
        return new ArticleLinkSpan(this, articleId);
    }

    /**
     * Sets agent text, turns web URLs into URLSpans, then swaps each solution-article link with a
     * known id for the localized view-solution label carrying an ArticleLinkSpan; every other link
     * keeps its URLSpan.
     */
    private void setLinkedText(TextView messageView, String text){

        String linkText = context.getString(StringResources.mobihelp_label_view_solution);

        int flags = Linkify.WEB_URLS;

        CharSequence cs = text;

        // Spannable buffer type lets Linkify attach its spans to the view's own text.
        messageView.setText(cs, TextView.BufferType.SPANNABLE);

        // addLinks returns false when no URL is found, and the plain text set above is left as is.
        if(Linkify.addLinks(messageView, flags)){
            // Copied into a builder so spans and text can be edited before the result is set back
            // once at the end.
            SpannableStringBuilder clickText = new SpannableStringBuilder(messageView.getText());

            URLSpan spans[] = clickText.getSpans(0, clickText.length(), URLSpan.class);

            // Spans are gathered before any edit, but each span's start and end are read on its
            // own turn after earlier replacements, so offsets stay right even though the text
            // length changes.
            for(URLSpan span:spans){

                String url = span.getURL();

                if(url.contains("/support/solutions/articles/")){

                    if(articleIds != null && articleIds.size() > 0){

                        int start = clickText.getSpanStart(span);
                        int end = clickText.getSpanEnd(span);
                        int spanFlags = clickText.getSpanFlags(span);

                        Uri articleUri = Uri.parse(url);
                        // For .../support/solutions/articles/12345-reset-password the last segment
                        // is "12345-reset-password" and the matcher yields "12345"; a segment not
                        // starting with a digit leaves the link unchanged.
                        String articleIdString = articleUri.getLastPathSegment();

                        Matcher matcher = LEADING_DIGITS.matcher(articleIdString);

                        if (matcher.find()) {

                            String articleId = matcher.group();
                            if(articleIds.contains(Long.parseLong(articleId))){
                                clickText.removeSpan(span);
                                // Replacing the URL text changes its length, so end is recomputed
                                // from the label: start 10 with a 13-character label gives end 23.
                                clickText.replace(start, end, linkText);

                                int newLength = linkText.length();
                                end = start + newLength;

                                ClickableSpan linkSpan = createLinkSpan(articleId);

                                // The new clickable span keeps the flags the removed URLSpan had.
                                clickText.setSpan(linkSpan, start, end, spanFlags);
                            }
                        }

                    }

                }
            }
            messageView.setText(clickText);

        }
    }

    /**
     * Relative time for the row's creation timestamp, or an empty string when the timestamp is
     * null or 5 characters or shorter.
     */
    private String getDisplayText(int position) {

        String timeDisplayText = "";
        String createdAt = ((Conversation) conversations.get(position)).getCreatedAt();

        if (createdAt != null && createdAt.length() > 5) {
            timeDisplayText = MobihelpUtils.getRelativeTime(context, createdAt);
        }

        return timeDisplayText;
    }

    public Conversation getConversation(int location) {
        return (conversations != null) ? (Conversation) conversations.get(location) : null;
    }

    public int getCount() {
        return (conversations != null) ? conversations.size() : 0;
    }

    public Object getItem(int location) {
        return getConversation(location);
    }

    /**
     * The position serves as the id, so an id follows the row slot rather than the message.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * No row is selectable as a whole; taps are handled by views inside the row, such as the
     * review prompt and the text spans.
     */
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * One listener instance is shared by every review-request row.
     */
    View.OnClickListener linkClickListener = new LinkClickListener(this);

    public View getView(int position, View convertView, ViewGroup parent) {

        ConversationViewHolder holder = null;

        View vi = convertView;

        // A new row inflates the layout and caches all six child views in a holder kept in the
        // tag; a recycled row reads that holder back.
        if (vi == null) {

            holder = new ConversationViewHolder();
            vi = inflater.inflate(LayoutResources.mobihelp_listitem_conversation, parent, false);

            holder.titleView = (TextView) vi.findViewById(IdResources.mobihelp_conversion_listitem_name);
            holder.messageView = (TextView) vi.findViewById(IdResources.mobihelp_conversion_listitem_message);
            holder.wrapper = (RelativeLayout) vi.findViewById(IdResources.mobihelp_conversion_listitem_wrapper);
            holder.messageWrapper = (LinearLayout) vi.findViewById(IdResources.mobihelp_conversion_listitem_message_wrapper);
            holder.statusView = (TextView) vi.findViewById(IdResources.mobihelp_conversion_listitem_status_text);
            holder.attachmentView = (ImageView) vi.findViewById(IdResources.mobihelp_conversation_listitem_attachment_image);
            vi.setTag(holder);

        } else {
            holder = (ConversationViewHolder) vi.getTag();
        }

        Conversation conversation = (Conversation) conversations.get(position);

        boolean isFromUser = conversation.isUser();
        boolean isPending = conversation.isPending();
        String message = conversation.getBody();
        // The type is compared with equals below, so it must not be null.
        String conversationType = conversation.getType();

        // This is the wrapper's own params object; it is changed in place and set back so the new
        // width takes effect.
        RelativeLayout.LayoutParams messageWrapperParams = (RelativeLayout.LayoutParams) holder.messageWrapper.getLayoutParams();

        //Set default styles
        holder.statusView.setTextColor(context.getResources().getColor(ColorResources.mobihelp_conversation_review_request_text));
        // Restores the width, minimum text width and hidden attachment that an attachment row may
        // have left on a recycled view.
        messageWrapperParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        holder.messageWrapper.setLayoutParams(messageWrapperParams);
        holder.messageView.setMinWidth(MobihelpUtils.dpToPx(context, 80));
        holder.attachmentView.setVisibility(View.GONE);

        // Type "11" is a request to review the app
        if (conversationType.equals("11")) {

            // The review prompt always shows the time, even for a pending message, and opens the
            // app store through the shared listener.
            holder.messageView.setOnClickListener(linkClickListener);
            holder.messageView.setText(StringResources.mobihelp_label_request_review);
            holder.messageView.setCompoundDrawablesWithIntrinsicBounds(DrawableResources.mobihelp_ic_playstore, 0, 0, 0);
            holder.messageView.setGravity(Gravity.CENTER);
            holder.messageView.setTextColor(context.getResources().getColor(ColorResources.mobihelp_conversation_review_request_text));
            holder.messageWrapper.setBackgroundResource(DrawableResources.mobihelp_chat_bubble_review_bg);
            holder.wrapper.setGravity(Gravity.CENTER);
            holder.titleView.setVisibility(View.GONE);

            String timeText = getDisplayText(position);
            holder.statusView.setText(timeText);
            holder.statusView.setGravity(Gravity.RIGHT);

        } else {

            // Plain text goes in first; agent rows overwrite it with linked text further down.
            holder.messageView.setText(message);
            // Only the review branch installs linkClickListener, so it is removed here in case a
            // recycled row still has it.
            holder.messageView.setOnClickListener(null);
            // Clears the store icon a recycled review row may have left.
            holder.messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


            // A pending message shows the pending label in place of its time.
            if(isPending){
                holder.statusView.setText(StringResources.mobihelp_message_pending);
            }else {
                String timeText = getDisplayText(position);
                holder.statusView.setText(timeText);
            }



            if (isFromUser) {

                holder.titleView.setVisibility(View.GONE);
                holder.messageView.setTextColor(context.getResources().getColor(ColorResources.mobihelp_conversation_user_text));
                holder.messageView.setGravity(Gravity.CENTER_VERTICAL);
                holder.statusView.setGravity(Gravity.RIGHT);
                holder.wrapper.setGravity(Gravity.RIGHT);
                holder.messageWrapper.setGravity(Gravity.RIGHT);
                holder.messageWrapper.setBackgroundResource(DrawableResources.mobihelp_chat_bubble_user);


                String attachmentFilePath = conversation.getAttachmentPath();

                // The image shows only when the path is set and the file exists on disk; otherwise
                // the row stays text-only.
                if (attachmentFilePath != null) {
                    File attachmentFile = new File(attachmentFilePath);

                    if(attachmentFile.exists()){

                        holder.attachmentView.setVisibility(View.VISIBLE);
                        AttachmentUtils.loadImage(context, imageCache, holder.attachmentView, attachmentFilePath, imageSize);

                        // The bubble is pinned to the image size and the text minimum drops to 1
                        // px, so short or empty text does not widen it.
                        messageWrapperParams.width = imageSize;
                        holder.messageView.setMinWidth(1);
                        holder.messageWrapper.setLayoutParams(messageWrapperParams);
                    }
                }




            } else {
                // Only agent messages get linkified, which also turns known solution-article links
                // into in-app links.
                setLinkedText(holder.messageView, message);
                holder.messageWrapper.setBackgroundResource(DrawableResources.mobihelp_chat_bubble_agent);
                holder.messageView.setTextColor(context.getResources().getColor(ColorResources.mobihelp_conversation_agent_text));
                holder.messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.wrapper.setGravity(Gravity.LEFT);
                holder.statusView.setGravity(Gravity.LEFT);
                holder.titleView.setVisibility(View.VISIBLE);
            }

        }

        return vi;

    }
}
