/*
 * Shows daily word notifications driven by a repeating alarm. The alarm's broadcast reaches
 * NotificationAlarm, which calls checkAndNotify on the mediator held by AppContext. That call
 * cancels the alarm when notifications are disabled, moves to a weekly period once the count
 * reaches 30, or otherwise starts loading a word through NotificationScheduler and a WordLoader.
 * The loader reports back through onWordLoaded or onWordLoadFailed. The notification count is kept
 * both in this object and in GameTheme, and every change updates both.
 */
package com.norvotix.english.global;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

import com.norvotix.english.MainActivity;
import com.norvotix.english.R;
import com.norvotix.english.words.LevelInfo;
import com.norvotix.english.words.NotificationCallback;
import com.norvotix.english.words.NotificationScheduler;
import com.norvotix.english.words.WordLoader;
import com.norvotix.english.util.Analytics;

import java.util.Calendar;
import java.util.Random;

public class NotificationsMediator implements NotificationCallback {
    private final Context context;
    private final GameTheme preferences;

    /**
     * Copy of the count stored in GameTheme, read once in the constructor; resetNotifications and
     * incrementCount always change both together.
     */
    private int notificationCount;
    /**
     * Created lazily in checkAndNotify from the saved history; onWordLoaded reads it, so that
     * callback relies on checkAndNotify having created it first.
     */
    private WordLoader wordLoader;

    public NotificationsMediator(Context c) {
        this.context = c;
        this.preferences = AppContext.getInstance().getGameTheme();
        this.notificationCount = this.preferences.getNotificationCount();

        this.wordLoader = null;
    }

    private static Bitmap loadBitmap(int idResource, Context ctx) {
        Bitmap result;

        BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeResource(ctx.getResources(), idResource));
        result = drawable.getBitmap();

        return result;
    }

    // removes the first marker made of "(" followed by 'I'/'V' characters and ")", plus one adjacent space
    private static String stripSignature(String txt) {
        // Example: "cat (II) tail" finds "(II)" at index 4, and the inner loop stops at the ')' at
        // index 7, so 4 characters are removed. The space now at index 4 is then deleted, giving
        // "cat tail".
        int signatureLen = 0;
        int signatureStart = -1;

        int searchStart = 0;

        while (searchStart >= 0) {
            signatureStart = txt.indexOf("(I", searchStart);
            int vStart = txt.indexOf("(V", searchStart);
            // Takes whichever of "(I" and "(V" occurs first from searchStart.
            if (signatureStart < 0 || (vStart >= 0 && vStart < signatureStart)) {
                signatureStart = vStart;
            }

            if (signatureStart >= 0) {
                int i = signatureStart + 1;
                boolean invalid = false;

                while (i < txt.length()) {
                    char item = txt.charAt(i);

                    // Stops at ')' on success; any other character that is not 'I' or 'V' rejects
                    // this candidate.
                    if ((item != 'I' && item != 'V') && item == ')') {
                        break;
                    } else if (item != 'I' && item != 'V') {
                        invalid = true;
                        break;
                    }

                    i++;
                }

                if (!invalid && i < txt.length() && txt.charAt(i) == ')') {
                    signatureLen = i - signatureStart + 1;
                    break;
                }

                // A rejected candidate resumes the search where scanning stopped; if no ')' closed
                // it, searchStart equals the length, nothing more is found and the text is
                // returned unchanged.
                searchStart = i;
            } else {
                break;
            }
        }

        if (signatureLen > 0) {
            StringBuilder builder = new StringBuilder(txt);

            builder.delete(signatureStart, signatureStart + signatureLen);

            // A space after the marker is removed first; only when there is none is a space before
            // it removed.
            if (signatureStart < builder.length() && builder.charAt(signatureStart) == ' ') {
                builder.deleteCharAt(signatureStart);
            } else if (signatureStart > 0 && signatureStart - 1 < builder.length() && builder.charAt(signatureStart - 1) == ' ') {
                builder.deleteCharAt(signatureStart - 1);
            }

            return builder.toString();
        }

        return txt;
    }

    /**
     * Picks the word or its translation with equal odds, strips the marker, and formats the text
     * into the title and, in quotes, into the body.
     */
    private void fillWordNotification(NotificationCompat.Builder builder, LevelInfo word) {
        String text = word.word;

        Random r = new Random();
        if (r.nextBoolean()) {
            text = word.translation;
        }

        text = stripSignature(text);

        builder.setContentTitle(String.format(this.context.getString(R.string.notification_title), text));
        builder.setContentText(String.format(this.context.getString(R.string.notification_body), "\"" + text + "\""));
        builder.setLargeIcon(loadBitmap(R.drawable.app_icon, context));
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setAutoCancel(true);
    }

    private void showNotification(String title, String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);

        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setLargeIcon(loadBitmap(R.drawable.app_icon, context));
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setAutoCancel(true);

        Intent intent = new Intent(this.context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
        // stacking a new one, which then receives these extras as a new intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("rid", 9);

        // Request code 9 and notification id 2 differ from the word notification's 8 and 1, so a
        // pending message and a word can be shown together without one replacing the other.
        PendingIntent showWord = PendingIntent.getActivity(this.context, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(showWord);

        NotificationManager notifyMgr = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        notifyMgr.notify(2, builder.build());
    }

    private void showWordNotification(LevelInfo word, int uid) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
        this.fillWordNotification(builder, word);

        Intent intent = new Intent(this.context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("wid", word.wordId);
        intent.putExtra("sid", word.sectionId);
        intent.putExtra("cid", uid);
        intent.putExtra("rid", 8);

        // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same request code,
        // so tapping opens the latest word.
        PendingIntent showWord = PendingIntent.getActivity(this.context, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(showWord);

        NotificationManager notifyMgr = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        notifyMgr.notify(1, builder.build());
    }

    /**
     * Cancels first, so only one repeating alarm is left; the PendingIntent is built like the one
     * in cancelAlarm, with request code 0 and the same component, so the two match.
     */
    private void scheduleAlarm(boolean extended) {
        this.cancelAlarm();

        AlarmManager mgr = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this.context, NotificationAlarm.class);
        PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, intent, 0);

        Calendar nextAlarm = Calendar.getInstance();
        // 86400000 ms is one day; the weekly 604800000 ms still fits in an int, so the cast keeps
        // the value.
        long time = extended ? (86400000 * 7) : 86400000;
        nextAlarm.add(Calendar.MILLISECOND, (int) time);

        // The first alarm fires one period from now and then repeats at that period; RTC does not
        // wake a sleeping device.
        mgr.setRepeating(AlarmManager.RTC, nextAlarm.getTimeInMillis(), time, pi);
    }

    private void scheduleDefault() {
        this.scheduleIfAllowed(false);
    }

    private void resetNotifications() {
        this.preferences.resetNotificationCount();
        this.notificationCount = 0;
    }

    private void incrementCount() {
        this.preferences.incrementNotificationCount();
        this.notificationCount++;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void onWordLoaded(LevelInfo word, int uid) {
        // Saves the loader's history to GameTheme before showing the word, so a WordLoader created
        // later starts from it.
        this.preferences.setNotificationHistory(this.wordLoader.getHistory());
        this.showWordNotification(word, uid);
    }

    @Override
    public void onWordLoadFailed(Exception e) {
        this.resetNotifications();
        this.cancelAlarm();
        Analytics.logException(this.context, new RuntimeException("Failed to load notification word", e), false);
    }

    /**
     * Scheduling also resets the count, so each new period counts from zero.
     */
    void scheduleIfAllowed(boolean extended) {
        if (!this.preferences.areNotificationsDisabled()) {
            this.resetNotifications();
            this.scheduleAlarm(extended);
        }
    }

    /**
     * The count is reset here and again inside scheduleIfAllowed; when notifications are disabled
     * only this reset happens and no alarm is set.
     */
    public void reset() {
        this.resetNotifications();
        this.scheduleDefault();
    }

    void checkAndNotify() {
        if (this.preferences.areNotificationsDisabled()) {
            this.cancelAlarm();
        } else if (this.notificationCount >= 30) {
            //Stop the alarm and reschedule with a longer period (a week)
            this.cancelAlarm();
            // This resets the count to 0 and incrementCount then makes it 1, so the weekly alarm
            // shows 29 word notifications before the count reaches 30 again and the weekly
            // schedule is set once more.
            this.scheduleIfAllowed(true);

            this.incrementCount();
        } else {
            if (this.wordLoader == null) {
                this.wordLoader = new WordLoader(this.preferences.getNotificationHistory());
            }
            // The count is incremented when loading starts, not when the word arrives; a failed
            // load resets it and cancels the alarm in onWordLoadFailed.
            NotificationScheduler.loadWord(this, this.wordLoader);

            this.incrementCount();
            // A pending message is shown as a separate notification alongside the word.
            if (AppContext.getInstance().getPendingMessage().hasMessage()) {
                this.showNotification(AppContext.getInstance().getPendingMessage().getTitle(), AppContext.getInstance().getPendingMessage().getText());
            }
        }
    }

    /**
     * Rebuilds the same broadcast PendingIntent that scheduleAlarm used, which is how AlarmManager
     * finds the alarm to cancel.
     */
    public void cancelAlarm() {
        AlarmManager mgr = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this.context, NotificationAlarm.class);
        PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, intent, 0);
        mgr.cancel(pi);
    }

    /**
     * Being a static nested class with a no-argument constructor, it can be instantiated by the
     * system when the alarm fires; it forwards to the shared mediator from AppContext.
     */
    public static class NotificationAlarm extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppContext.getInstance().getNotificationsMediator().checkAndNotify();
        }
    }
}
