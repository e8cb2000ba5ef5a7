package com.norvotix.base.util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppGlobal;
import unnamed.ReceivedNotification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The push extender the manifest registers: offers follow the notification setting, other pushes
 * are left to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExtenderTest {
    @After
    public void tearDown() {
        com.norvotix.base.AppHost.resetApp();
    }

    @Test
    public void offersFollowTheNotificationSetting() throws Exception {
        OneSignalNotificationExtender extender = Robolectric.setupService(OneSignalNotificationExtender.class);
        ReceivedNotification offer = new ReceivedNotification();
        offer.payload.additionalData = new JSONObject("{\"offer\":\"50\"}");
        ReceivedNotification plain = new ReceivedNotification();
        plain.payload.additionalData = new JSONObject("{}");

        AppGlobal.getInstance().getSoundManager().setNotificationOptout(true);
        assertTrue(extender.a(offer));
        assertFalse(extender.a(plain));
        AppGlobal.getInstance().getSoundManager().setNotificationOptout(false);
        assertFalse(extender.a(offer));
    }
}
