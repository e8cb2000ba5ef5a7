/*
 * Checks the daily notification path. Notifications.update schedules an alarm through
 * AlarmManager, and NotificationAlarm.onReceive posts the notifications. Their content intents,
 * handed to MainActivity as new intents, start the store or the word game. Tests read the
 * scheduled alarm and the posted notifications from Robolectric shadows. They wait with
 * AppHost.waitFor because a notification may not be posted yet when the call returns. Most tests
 * set the language to German first, and the app state is reset after each test.
 */
package com.norvotix.base.global;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norvotix.base.AppHost;
import com.norvotix.base.GameLSActivity;
import com.norvotix.base.MainActivity;
import com.norvotix.base.StoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.GregorianCalendar;

import unnamed.AppGlobal;
import unnamed.PromoType;
import unnamed.PurchaseSource;
import unnamed.SettingsState;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily word alarm and its notification, the tap back into the app, and the opt-out in
 * Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The long suffixes keep the
     * product in long arithmetic.
     */
    private static final long DAY = 24L * 60L * 60L * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same UserPrefs object that AppGlobal hands to the app code, so settings made here are
     * what that code reads.
     */
    private final UserPrefs prefs = AppGlobal.getInstance().getSoundManager();

    @After
    public void tearDown() {
        AppHost.resetApp();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Polls until a notification with this id has been posted, then returns it. AppHost.waitFor
     * decides how long to keep polling.
     */
    private Notification waitForNotification(int id) throws InterruptedException {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitFor(() -> shadowOf(nm).getNotification(id) != null);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void alarmPostsAWordNotificationThatOpensItsGame() throws Exception {
        prefs.setLangCode("de");
        long before = System.currentTimeMillis();
        AppGlobal.getInstance().getNotifications().update();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger must fall one day after the update, within a minute. For example, with
        // before = 0 it must lie in [86,400,000, 86,460,000).
        assertTrue(alarm.getTriggerAtMs() >= before + DAY && alarm.getTriggerAtMs() < before + DAY + 60000L);

        // The receiver is called directly with an empty intent instead of waiting for the
        // scheduled alarm to fire.
        new Notifications.NotificationAlarm().onReceive(context, new Intent());
        Notification word = waitForNotification(1);
        assertNotNull(word);
        Intent tap = shadowOf(word.contentIntent).getSavedIntent();
        // The tap goes to MainActivity and carries rid 8 and a positive wid, the word that the
        // second test shows being passed on to the game.
        assertEquals(8, tap.getIntExtra("rid", 0));
        assertTrue(tap.getIntExtra("wid", -1) > 0);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void tapsOpenTheWordsGameAndThePromoOpensTheStore() throws Exception {
        prefs.setLangCode("de");
        GregorianCalendar today = new GregorianCalendar();
        // GregorianCalendar months run from 0, so 1 is added to pass the month as 1 to 12,
        // together with today's year and day.
        AppGlobal.getInstance().getScoreManager().addPromo(PromoType.PD_TEST, 2, today.get(GregorianCalendar.YEAR),
                today.get(GregorianCalendar.MONTH) + 1, today.get(GregorianCalendar.DAY_OF_MONTH));
        // setup takes MainActivity through create, start and resume, so the newIntent calls below
        // reach a running activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        main.newIntent(shadowOf(waitForNotification(2).contentIntent).getSavedIntent());
        // Started activities are matched by request code, because MainActivity may have started
        // others first.
        Intent store = startedFor(main.get(), 15);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(PurchaseSource.NOTIFICATION.ordinal(), store.getIntExtra("pSource", -1));

        Intent tap = shadowOf(waitForNotification(1).contentIntent).getSavedIntent();
        main.newIntent(tap);
        Intent game = startedFor(main.get(), 1);
        assertEquals(GameLSActivity.class.getName(), game.getComponent().getClassName());
        // The notification's wid reaches the game as its fwID extra.
        assertEquals(tap.getIntExtra("wid", -1), game.getIntExtra("fwID", 0));
    }

    private static Intent startedFor(Activity activity, int requestCode) {
        // Takes the started-for-result intents off the shadow's queue in order and skips those
        // with other codes. Skipped intents are gone for later calls. Returns null when no intent
        // matches.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode == requestCode) {
                return next.intent;
            }
        }
        return null;
    }

    @Test
    public void afterThirtyNotificationsTheAlarmIsWeekly() {
        prefs.setLangCode("de");
        // 31 increments push the count past thirty, the point the test name gives for the switch
        // from a daily to a weekly alarm.
        for (int i = 0; i < 31; i++) {
            prefs.incrementNotificationCount();
        }
        long before = System.currentTimeMillis();
        new Notifications(context).update();

        long at = alarms().getNextScheduledAlarm().getTriggerAtMs();
        // The trigger must fall seven days after the update, within a minute: [before +
        // 604,800,000, before + 604,860,000).
        assertTrue(at >= before + 7 * DAY && at < before + 7 * DAY + 60000L);
    }

    @Test
    public void optOutInSettingsCancelsTheAlarmAndOptInSchedulesIt() {
        // Built with null. Only the notifications field and applyNotifications are used here.
        SettingsState settings = new SettingsState(null);
        settings.notifications = false;
        // Opting out both sets the opt-out preference and removes the alarm. Opting back in
        // schedules a new alarm without an update call.
        settings.applyNotifications();
        assertTrue(prefs.isNotificationOptout());
        assertNull(alarms().getNextScheduledAlarm());

        settings.notifications = true;
        settings.applyNotifications();
        assertNotNull(alarms().getNextScheduledAlarm());
    }
}
