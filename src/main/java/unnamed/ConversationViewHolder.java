/*
 * Caches the six child views of a conversation row so a rebind skips findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ConversationViewHolder {
    TextView titleView;
    TextView messageView;
    TextView statusView;
    ImageView attachmentView;
    RelativeLayout wrapper;
    LinearLayout messageWrapper;
}
