/*
 * Receives the repeating notification alarm and passes it to the app-wide NotificationsManager,
 * whose notifyNextWord decides whether a word is shown.
 */
package com.norvotix.english.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationsManager$NotificationAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppContainer ctr = AppContainer.getInstance();
        NotificationsManager mgr = ctr.getNotificationsManager();
        mgr.notifyNextWord();
    }
}
