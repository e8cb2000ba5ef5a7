/* Stand-in for the help-desk SDK's missing part (written from its callers): a screen that hears the service's
 * local broadcasts for getActionNames() while it is resumed. */
package com.ralrolor.mobihelp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class EventfulActionBarActivity extends BaseActionBarActivity {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onServiceResult(context, intent);
        }
    };

    protected abstract String[] getActionNames();

    protected abstract void onServiceResult(Context context, Intent intent);

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        for (String action : getActionNames()) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }
}
