/*
 * Stand-in for OneSignal's NotificationExtenderService (the push SDK is not rebuilt). It only hands
 * each received push (an intent whose "data" extra holds the push's additional data as JSON) to
 * the app's extender, as the SDK does; the SDK's own display of the push is not rebuilt.
 */
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ReceivedNotification;

public abstract class NotificationExtenderService extends IntentService {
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
    }
}
