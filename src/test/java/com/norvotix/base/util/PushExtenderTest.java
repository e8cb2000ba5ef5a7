package com.norvotix.base.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norvotix.base.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.AppGlobal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push extender the manifest registers, started as the host starts it: offers follow the
 * notification setting, other pushes are always shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExtenderTest {
    @After
    public void tearDown() {
        AppHost.resetApp();
    }

    @Test
    public void offersFollowTheNotificationSetting() {
        AppGlobal.getInstance().getSoundManager().setNotificationOptout(false);
        List<Notification> shown = push("{\"offer\":\"50\"}", "Half price");
        assertEquals(1, shown.size());
        assertEquals("Half price", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        AppGlobal.getInstance().getSoundManager().setNotificationOptout(true);
        assertEquals(1, push("{\"offer\":\"50\"}", "Half price").size());
        assertEquals(2, push("{}", "New words").size());
    }

    /** Sends a push as the host does and returns the notifications shown since the test began. */
    private static List<Notification> push(String data, String title) {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, OneSignalNotificationExtender.class).putExtra("data", data)
                .putExtra("title", title).putExtra("message", "Open the store"));
        AppHost.runServices();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
