/*
 * Click listener for ConversationListAdapter's review-request row that opens the app store through
 * MobihelpUtils, and does nothing when that adapter's context is null.
 */
package unnamed;

import android.view.View;

class LinkClickListener implements View.OnClickListener {

    final ConversationListAdapter adapter;

    LinkClickListener(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        if (adapter.context != null) {
            MobihelpUtils.openAppStore(adapter.context);
        }
    }

}
