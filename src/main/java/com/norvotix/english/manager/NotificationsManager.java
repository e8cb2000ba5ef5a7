/*
 * Shows a recurring word notification, driven by a repeating alarm whose broadcast reaches
 * NotificationAlarm and then notifyNextWord. That method either loads a word through
 * WordScheduler, with this object as listener, or, after MAX_IGNORED_NOTIFICATIONS firings without
 * a launch, stretches the interval from one day to seven. The ignored count lives both in
 * ignoredCount and in NotificationSettings. It is reset by an app launch or a failed load.
 */
package com.norvotix.english.manager;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

import com.norvotix.english.MainActivity;
import com.norvotix.english.R;
import com.norvotix.english.words.WordItem;
import com.norvotix.english.words.WordLoadListener;
import com.norvotix.english.words.WordLoader;
import com.norvotix.english.words.WordScheduler;
import com.norvotix.english.util.ErrorReporter;

import java.util.Calendar;

public class NotificationsManager implements WordLoadListener {

    private final Context context;
    private final NotificationSettings settings;
    private WordLoader wordLoader;
    private int ignoredCount;
    /**
     * Firings counted without an app launch in between; once reached, the interval switches to
     * weekly.
     */
    public static final int MAX_IGNORED_NOTIFICATIONS = 30;

    public NotificationsManager(Context context) {
        this.context = context;
        settings = AppContainer.getInstance().getSettings();
        ignoredCount = settings.getIgnoredCount();
        wordLoader = null;
    }

    private static Bitmap loadBitmap(int id, Context context) {
        BitmapDrawable image = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), id));
        return image.getBitmap();
    }

    // removes the first "(I...)" or "(V...)" marker and one space next to it
    private static String stripParamDescriptor(String s) {
        // Example: in "go (V) away" the marker spans 3 to 5, so len is 3. Deleting it leaves "go
        // away", and the space now at index 3 is removed, giving "go away". A "(" followed by I/V
        // letters but no ")" is skipped, and the search resumes after those letters.
        int from = 0;
        int begin = 0;
        int len = 0;
        while (from >= 0) {
            begin = s.indexOf("(I", from);
            int vBegin = s.indexOf("(V", from);
            if (begin < 0 || (vBegin >= 0 && vBegin < begin)) {
                begin = vBegin;
            }
            if (begin < 0) {
                break;
            }
            int end = begin + 1;
            while (end < s.length() && (s.charAt(end) == 'I' || s.charAt(end) == 'V')) {
                end += 1;
            }
            if (end < s.length() && s.charAt(end) == ')') {
                len = (end - begin + 1);
                break;
            }
            from = end;
        }
        if (len > 0) {
            StringBuilder sb = new StringBuilder(s);
            sb.delete(begin, begin + len);
            if (begin < sb.length() && sb.charAt(begin) == ' ') {
                sb.deleteCharAt(begin);
            } else {
                if (begin > 0 && begin - 1 < sb.length() && sb.charAt(begin - 1) == ' ') {
                    sb.deleteCharAt(begin - 1);
                }
            }
            s = sb.toString();
        }
        return s;
    }

    private void applyNotificationContent(NotificationCompat.Builder builder, WordItem word) {
        String title = stripParamDescriptor(word.word);
        builder.setContentTitle(String.format(context.getString(R.string.notification_title), title));
        builder.setContentText(String.format(context.getString(R.string.notification_body), "\"" + title + "\""));
        builder.setLargeIcon(loadBitmap(R.drawable.app_icon, context));
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setAutoCancel(true);
    }

    /**
     * Notification id 1 makes each new word replace the last one. Request code 8 with
     * FLAG_UPDATE_CURRENT makes the intent carry the latest extras.
     */
    private void showNotification(WordItem word, int section) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        applyNotificationContent(builder, word);
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("wid", word.wordId);
        launchIntent.putExtra("sid", word.sectionId);
        launchIntent.putExtra("cid", section);
        launchIntent.putExtra("rid", 8);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 8,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, builder.build());
    }

    private void rescheduleDaily() {
        rescheduleAlarm(false);
    }

    /**
     * When paused, the current alarm is left untouched; otherwise the counter restarts at 0 and
     * the alarm is replaced.
     */
    void rescheduleAlarm(boolean skip) {
        if (settings.isPaused()) {
            return;
        }
        resetIgnoredCount();
        scheduleAlarm(skip);
    }

    /**
     * The first firing comes one interval from now: 86,400,000 ms for a day or 604,800,000 for a
     * week, both within int range for the cast. RTC alarms do not wake a sleeping device.
     */
    private void scheduleAlarm(boolean skip) {
        cancelNotifications();
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationsManager$NotificationAlarm.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        Calendar rest = Calendar.getInstance();
        long interval = skip ? AlarmManager.INTERVAL_DAY * 7 : AlarmManager.INTERVAL_DAY;
        rest.add(Calendar.MILLISECOND, (int)interval);
        mgr.setRepeating(AlarmManager.RTC, rest.getTimeInMillis(), interval, pi);
    }

    private void resetIgnoredCount() {
        settings.resetIgnored();
        ignoredCount = 0;
    }

    private void incrementIgnoredCount() {
        settings.incrementIgnored();
        ignoredCount++;
    }

    /**
     * Example: at 30, no word loads; rescheduleAlarm(true) sets a weekly alarm and resets the
     * count to 0, and the increment makes it 1. The next 29 weekly firings then show words before
     * the interval is stretched again.
     */
    void notifyNextWord() {
        if (settings.isPaused()) {
            cancelNotifications();
        } else {
            if (ignoredCount >= MAX_IGNORED_NOTIFICATIONS) {
                cancelNotifications();
                rescheduleAlarm(true);
                incrementIgnoredCount();
            } else {
                if (wordLoader == null) {
                    wordLoader = new WordLoader(settings.getWordLevel());
                }
                WordScheduler.schedule(this, wordLoader);
                incrementIgnoredCount();
            }
        }
    }

    /**
     * Cancels the repeating alarm by rebuilding an equal PendingIntent; a notification already on
     * screen stays.
     */
    public void cancelNotifications() {
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationsManager$NotificationAlarm.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        mgr.cancel(pi);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * With the alarm cancelled, no further word arrives until rescheduleAlarm runs again, for
     * example through reportUserAppLaunch.
     */
    @Override
    public void onException(Exception e) {
        resetIgnoredCount();
        cancelNotifications();
        ErrorReporter.report(context, new RuntimeException("Failed to load notification word", e), false);
    }

    /**
     * The id marked as shown comes from the loader, not from the word passed in.
     */
    @Override
    public void onNotificationWordLoaded(WordItem word, int sectionId) {
        settings.markWordShown(wordLoader.getWordId());
        showNotification(word, sectionId);
    }

    /**
     * Resets the counter even while paused, where rescheduleAlarm would return early; otherwise
     * the daily interval is restored.
     */
    public void reportUserAppLaunch() {
        resetIgnoredCount();
        rescheduleDaily();
    }
}
