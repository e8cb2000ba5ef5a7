/*
 * Stand-in for OneSignal's NotificationExtenderService (the push SDK is not rebuilt). It hands each
 * received push (an intent whose "data" extra holds the push's additional data as JSON, beside its
 * "title" and "message") to the app's extender, as the SDK does, and posts the push as a plain
 * notification when the extender leaves its display to the SDK (returns false).
 */
package com.onesignal;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ReceivedNotification;

public abstract class NotificationExtenderService extends IntentService {
    private static int posted;

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    /** Returns true when the app handles (or suppresses) the display of the push itself. */
    protected abstract boolean a(ReceivedNotification notification);

    @Override
    protected void onHandleIntent(Intent intent) {
        ReceivedNotification notification = new ReceivedNotification();
        String data = intent == null ? null : intent.getStringExtra("data");

        try {
            notification.payload.additionalData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            notification.payload.additionalData = null;
        }

        notification.isAppHandled = a(notification);
        if (!notification.isAppHandled && intent != null) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify("push", ++posted,
                    new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon).setAutoCancel(true)
                            .setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("message")).build());
        }
    }
}
