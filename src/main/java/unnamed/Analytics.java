/*
 * Static wrapper around the Google Analytics tracker. initTracker creates the shared
 * GoogleAnalytics instance and Tracker, and the activity start/stop reports and send methods all
 * use those two static fields. Events go out with a fixed category for each kind (user-action,
 * user-social, user-notification, user-preferences, user-progress), and the caller's strings
 * become the action and label. initTracker must run before any other tracker method, because none
 * of them check for null and would throw NullPointerException on an uninitialized field. The last
 * two methods never touch the tracker; they only pass their arguments to ServiceResult.broadcast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {
    /**
     * Shared by every send method; null until initTracker runs.
     */
    private static Tracker tracker;
    private static GoogleAnalytics googleAnalytics;

    public static void startActivityTracking(Activity activity) {
        googleAnalytics.reportActivityStart(activity);
    }

    public static void stopActivityTracking(Activity activity) {
        googleAnalytics.reportActivityStop(activity);
    }

    /**
     * Builds the tracker from the R.xml.analytics_tracker configuration and turns on exception,
     * advertising-id and automatic activity reporting; calling it again replaces both static
     * fields with new objects.
     */
    public static void initTracker(Context context) {
        googleAnalytics = GoogleAnalytics.getInstance(context);
        tracker = googleAnalytics.newTracker(R.xml.analytics_tracker);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    public static void sendException(Exception e, boolean isFatal) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(
                        new ExceptionDescriber()
                                .getDescription(Thread.currentThread().getName(), e))
                .setFatal(isFatal)
                .build());
    }

    public static void sendUserAction(UserAction action, String text) {
        // Indexed by UserAction.ordinal(), so entry order must match the enum's declaration order
        // one to one; for example EUA_EXIT, ordinal 4, is sent as "ua-main_back". A constant added
        // to UserAction without a string here makes the lookup throw
        // ArrayIndexOutOfBoundsException.
        String[] actions = new String[] {
                "ua-game_cancel",
                "ua-game_repeat",
                "ua-game_back",
                "ua-game_next",
                "ua-main_back",
                "ua-rate",
                "ua-more_apps",
                "ua-remove_ads",
                "ua-plus_one",
                "ua-like",
                "ua-purchase"
        };

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("user-action")
                .setAction(actions[action.ordinal()])
                .setLabel(text)
                .build());
    }

    public static void sendUserAction(UserAction action) {
        // Sends the action with an empty label.
        sendUserAction(action, "");
    }

    /**
     * This and the next three methods differ only in category; their two arguments are sent
     * unchanged as the event action and label.
     */
    public static void sendSocialEvent(String network, String url) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("user-social")
                .setAction(network)
                .setLabel(url)
                .build());
    }

    public static void sendNotificationEvent(String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("user-notification")
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public static void sendPreferenceEvent(String preference, String value) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("user-preferences")
                .setAction(preference)
                .setLabel(value)
                .build());
    }

    public static void sendProgressEvent(String progress, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("user-progress")
                .setAction(progress)
                .setLabel(label)
                .build());
    }

    /** Help-desk task succeeded: broadcasts the action locally with a successful ServiceResult. */
    public static void sendTrackWith(Context context, String action, String label, org.json.JSONObject data) {
        ServiceResult.broadcast(context, action, true, label, data);
    }

    /** Help-desk task failed: broadcasts the action locally with a failed ServiceResult. */
    public static void sendEventWith(Context context, String action, String label, org.json.JSONObject data) {
        ServiceResult.broadcast(context, action, false, label, data);
    }
}
