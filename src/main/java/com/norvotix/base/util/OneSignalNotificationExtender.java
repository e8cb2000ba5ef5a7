package com.norvotix.base.util;

import com.onesignal.NotificationExtenderService;

import org.json.JSONObject;

import unnamed.AppGlobal;
import unnamed.ReceivedNotification;

public class OneSignalNotificationExtender extends NotificationExtenderService {
    @Override
    protected boolean a(ReceivedNotification event) {
        try {
            JSONObject data = event.payload.additionalData;
            if (data != null) {
                // Only notifications carrying an "offer" entry depend on the app setting
                String offer = data.optString("offer", null);
                if (offer != null) {
                    // Offer notifications follow the app's notification setting; returning true
                    // means the app handles display itself, so an opted-out user sees none.
                    return AppGlobal.getInstance().getSoundManager().isNotificationOptout();
                }
            }
        } catch (Exception exc) {
        }
        // Missing data, no offer key, or any exception falls back to false.
        return false;
    }
}
