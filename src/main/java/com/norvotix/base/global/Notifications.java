/*
 * Schedules a recurring local notification that shows one word chosen by a weighted picker, and
 * can also post a promotional notice. Each alarm delivered to NotificationAlarm calls update,
 * which asks PairLoader for a word, raises the persisted counter and arms the next alarm, so every
 * firing sets up the one after it. The word comes back through the PairLoadListener callbacks:
 * onPairLoaded stores the picker's updated weights and posts the notification, and onError clears
 * the counter and removes the alarm. Opting out in the preferences makes update cancel instead of
 * reschedule, and after more than 30 updates the period grows from a day to a week.
 */
package com.norvotix.base.global;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.norvotix.base.MainActivity;
import com.norvotix.base.R;

import java.util.Random;

import unnamed.Analytics;
import unnamed.AppGlobal;
import unnamed.AppUtils;
import unnamed.PairLoadListener;
import unnamed.PairLoader;
import unnamed.UserPrefs;
import unnamed.WeightedPicker;
import unnamed.Word;

public class Notifications implements PairLoadListener {
    /**
     * Reads the persisted counter once; from here on, count and the stored counter only change
     * together through incrementCount and resetCount. The picker stays null until the first
     * update.
     */
    public Notifications(Context context) {
        this.context = context;
        prefs = AppGlobal.getInstance().getSoundManager();
        count = prefs.getNotificationCount();
        picker = null;
    }

    /**
     * Runs on each alarm. The word request, the counter bump, the optional promo and the
     * rescheduling all happen on this one call; the word notification itself is posted later, from
     * onPairLoaded.
     */
    public final void update() {
        if (prefs.isNotificationOptout()) {
            cancelAlarm();
        } else {
            // The picker is built once from the stored weights and then reused, so its serialized
            // state in onPairLoaded reflects every pick made since construction.
            if (picker == null)
                picker = new WeightedPicker(prefs.getNotificationStats());
            // Passes this object as the listener, so the result arrives in onPairLoaded or onError
            // and the picker field must already be set when it does.
            PairLoader.loadPair(this, picker);
            incrementCount();
            if (AppGlobal.getInstance().getScoreManager().shouldShowPromo())
                showNotification(
                    AppGlobal.getInstance().getScoreManager().getHolidayName(),
                    AppGlobal.getInstance().getScoreManager().getPlanLabel());
            // The new time is saved only after scheduleNext, so the schedule is computed from the
            // previously stored notification time; on the very first run that value is still 0 and
            // the alarm is set one period from now.
            long now = System.currentTimeMillis();
            scheduleNext();
            prefs.setNotificationTime(now);
        }
    }

    /**
     * With the counter at 0, scheduleNext always picks the daily period, unless the user has opted
     * out.
     */
    public void reset() {
        resetCount();
        resetSchedule();
    }

    public void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationAlarm.class);
        // Uses the same target class and request code 0 as scheduleAlarm, so the PendingIntent
        // matches the armed one and the cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onPairLoaded(Word word, int cid) {
        prefs.setNotificationStats(picker.getSerialized());
        showWordNotification(word, cid);
    }

    @Override
    public void onError(Exception exception) {
        resetCount();
        cancelAlarm();
        Analytics.sendException(new RuntimeException(
            "Failed to load notification word", exception), false);
    }

    /**
     * The count reaches 31 after the 31st update, and from then on the alarm repeats weekly.
     */
    private void scheduleNext() {
        if (!prefs.isNotificationOptout())
            scheduleAlarm(count > 30);
    }

    private void resetSchedule() {
        resetCount();
        scheduleNext();
    }

    private void resetCount() {
        prefs.resetNotificationCount();
        count = 0;
    }

    /**
     * Stops at Integer.MAX_VALUE so the counter never wraps to a negative number.
     */
    private void incrementCount() {
        if (count < Integer.MAX_VALUE) {
            prefs.incrementNotificationCount();
            count++;
        }
    }

    private void scheduleAlarm(boolean weekly) {
        // Cancels first so only one alarm is ever armed for this receiver.
        cancelAlarm();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        long alarmTime = computeNextAlarmTime(weekly);
        // RTC fires on wall-clock time and does not wake the device, so a sleeping device gets the
        // notification on its next wake.
        if (alarmTime > 0)
            alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
    }

    /**
     * With no stored notification time, the alarm is one period ahead of now: 86,400,000 ms for
     * daily, 604,800,000 ms for weekly. Otherwise it is aligned to the earlier schedule.
     */
    private long computeNextAlarmTime(boolean weekly) {
        long lastTime = prefs.getLastNotificationTime();
        long now = System.currentTimeMillis();
        if (lastTime == 0)
            return now + (weekly ? 7L*24L*60L*60L*1000L : 24L*60L*60L*1000L);
        else
            return computeNextRepeatTime(weekly);
    }

    /**
     * Starts from the last update time, falling back to the last notification time, and adds whole
     * periods. Example: daily, last at T and now at T + 2.5 days gives T+1d, then T+2d, then T+3d,
     * which is returned, so the time of day stays fixed.
     */
    private long computeNextRepeatTime(boolean weekly) {
        long step = weekly ? 7L*24L*60L*60L*1000L : 24L*60L*60L*1000L;
        long lastTime = prefs.getLastNotificationUpdate();
        if (lastTime == 0)
            lastTime = prefs.getLastNotificationTime();
        lastTime += step;
        long now = System.currentTimeMillis();
        // advance by whole periods until the time lies in the future
        while (lastTime < now)
            lastTime += step;
        return lastTime;
    }

    /**
     * Posts the promotional notice. Request code 9 and notification id 2 keep it apart from the
     * word notification, so neither replaces the other.
     */
    private void showNotification(String title, String message) {
        BitmapDrawable background = (BitmapDrawable)AppUtils.getDrawableFromContext(context, R.drawable.notification_bg);
        // The wearable background needs notification_bg to be a bitmap drawable because of the
        // cast.
        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender()
            .setHintHideIcon(true)
            .setBackground(background.getBitmap());

        android.support.v4.app.NotificationCompat.Builder spanned = new android.support.v4.app.NotificationCompat.Builder(context);
        spanned.setContentTitle(title);
        spanned.setContentText(message);
        spanned.setLargeIcon(Notifications.loadBitmap(R.mipmap.ic_launcher, context));
        spanned.setSmallIcon(R.drawable.ic_notify_icon);
        spanned.setAutoCancel(true);
        spanned.extend(extender);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // "rid" tells MainActivity which notification opened it; FLAG_UPDATE_CURRENT replaces the
        // extras of an earlier PendingIntent with the same request code.
        intent.putExtra("rid", 9);
        PendingIntent result = PendingIntent.getActivity(
            context, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        spanned.setContentIntent(result);
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(2, spanned.build());
    }

    /**
     * Opens MainActivity on the given word with its id, category and the cid from the loader.
     * Request code 8 and notification id 1 are fixed, so each new word notification replaces the
     * previous one.
     */
    private void showWordNotification(Word word, int cid) {
        NotificationCompat.Builder spanned = new NotificationCompat.Builder(context);
        applyWordContent(spanned, word);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("wid", word.id);
        intent.putExtra("sid", word.category);
        intent.putExtra("cid", cid);
        intent.putExtra("rid", 8);
        PendingIntent result = PendingIntent.getActivity(
            context, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        spanned.setContentIntent(result);
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, spanned.build());
    }

    // Removes the first parenthesized marker made only of 'I' and 'V' characters,
    // such as "(II)", together with one adjacent space.
    private static String stripDescriptor(String str) {
        // Example: "go (II) up" finds "(" at 3, scans "II" to index 6, where ')' gives size 4;
        // deleting leaves "go  up", and the space now at index 3 is removed, giving "go up".
        int size = 0;
        int start = 0;
        int from = 0;
        // The loop only ends through a break, either when no "(I" or "(V" remains or when a full
        // marker is found; a candidate such as "(IX)" moves the search past its letters and it
        // goes on.
        while (from >= 0) {
            start = str.indexOf("(I", from);
            int vStart = str.indexOf("(V", from);
            // Takes whichever of the two openings comes first in the string.
            if (start < 0 || (vStart >= 0 && vStart < start))
                start = vStart;
            if (start < 0)
                break;
            from = start + 1;
            while (from < str.length() && (str.charAt(from) == 'I' || str.charAt(from) == 'V'))
                from++;
            if (from < str.length() && str.charAt(from) == ')') {
                size = from - start + 1;
                break;
            }
        }
        if (size > 0) {
            StringBuilder builder = new StringBuilder(str);
            builder.delete(start, start + size);
            // The space after the marker is preferred; the one before it is removed only when no
            // space follows.
            if (start < builder.length() && builder.charAt(start) == ' ')
                builder.deleteCharAt(start);
            else if (start > 0 && (start - 1) < builder.length() && builder.charAt(start - 1) == ' ')
                builder.deleteCharAt(start - 1);
            str = builder.toString();
        }
        return str;
    }

    /**
     * Fills the builder with the word title and text, the icons and the wearable settings; the
     * caller adds the tap action.
     */
    private void applyWordContent(NotificationCompat.Builder spanned, Word word) {
        BitmapDrawable background = (BitmapDrawable)AppUtils.getDrawableFromContext(context, R.drawable.notification_bg);
        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender()
            .setHintHideIcon(true)
            .setBackground(background.getBitmap());

        Random rand = new Random();
        // Each notification picks one of the two text forms with equal chance.
        boolean useSuffix = rand.nextBoolean();
        String w = useSuffix ? word.text : word.prefixlessText;
        w = Notifications.stripDescriptor(w);
        String title = context.getString(R.string.notification_title);
        String msg = context.getString(R.string.notification_text);
        // The word is the format argument of both string resources, and the body wraps it in
        // double quotes.
        spanned.setContentTitle(String.format(title, w));
        spanned.setContentText(String.format(msg, "\"" + w + "\""));
        spanned.setLargeIcon(Notifications.loadBitmap(R.mipmap.ic_launcher, context));
        spanned.setSmallIcon(R.drawable.ic_notify_icon);
        spanned.setAutoCancel(true);
        spanned.extend(extender);
        // Puts every word notification in the same group.
        spanned.setGroup("fun_easy_learn");
    }

    /**
     * Decodes the resource into a Bitmap for the large icon.
     */
    private static Bitmap loadBitmap(int resId, Context context) {
        Drawable drawable = new BitmapDrawable(
            context.getResources(), BitmapFactory.decodeResource(context.getResources(), resId));
        return ((BitmapDrawable)drawable).getBitmap();
    }

    /**
     * Context held for the object's whole life; it is used for system services, resources and
     * intents.
     */
    private final Context context;
    private final UserPrefs prefs;
    /**
     * Null until the first update builds it from the stored weights.
     */
    private WeightedPicker picker;
    /**
     * Local copy of the persisted notification counter; scheduleNext reads it to choose the
     * period.
     */
    private int count;

    /**
     * Target of every alarm this class arms; each receipt runs update on the shared Notifications
     * object, and update arms the next alarm.
     */
    public static class NotificationAlarm extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Notifications notifications = AppGlobal.getInstance().getNotifications();
            notifications.update();
        }
    }
}
