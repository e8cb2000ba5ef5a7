/* Stand-in for the help-desk SDK's missing part (written from its callers): helpers of the help-desk screens and tasks. */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MobihelpUtils {
    private MobihelpUtils() {
    }

    public static boolean isNetworkAvailable(Context context, boolean logWarning) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && logWarning) {
            logWarning("No network connection");
        }
        return available;
    }

    /** Signed in: the app's help-desk credentials are stored, and the server can be reached. */
    public static boolean isSignedIn(Context context, boolean logWarning) {
        return !new ConfigStore(context).getAppId().isEmpty() && isNetworkAvailable(context, logWarning);
    }

    public static void logWarning(String message) {
        Log.w("MOBIHELP", message);
    }

    /** Counts the tickets with unread agent notes and stores the count. */
    public static int countUnreadTickets(TicketStore ticketStore, ConfigStore config) {
        int count = ticketStore.getUnreadCounts().size();
        config.setUnreadCount(count);
        return count;
    }

    public static void initialize(Activity activity) {
        new ConfigStore(activity).incrementLaunchCount();
    }

    /** The replacement keeps no usage statistics. */
    public static void initTracker(Context context) {
    }

    /** The ticket list's layout holds all its views; nothing is added. */
    public static void setupViews(Activity activity) {
    }

    public static void setupActionBar(AppCompatActivity activity) {
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void setActivityTitle(AppCompatActivity activity, int titleRes) {
        activity.setTitle(titleRes);
    }

    public static void showAccountUnavailable(Activity activity) {
        Toast.makeText(activity, StringResources.mobihelp_error_support_section_disabled, Toast.LENGTH_LONG).show();
    }

    public static List<String> parseTags(JSONArray tags) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < tags.length(); i++) {
            String tag = tags.optString(i).trim().toLowerCase();
            if (!tag.isEmpty()) {
                list.add(tag);
            }
        }
        return list;
    }

    /** Normalises an RFC 3339 time to UTC; text that is no such time is returned as it is. */
    public static String parseDate(String date) {
        try {
            Time time = new Time();
            time.parse3339(date);
            time.switchTimezone(Time.TIMEZONE_UTC);
            return time.format3339(false);
        } catch (RuntimeException e) {
            return date;
        }
    }

    public static String getRelativeTime(Context context, String createdAt) {
        Time time = new Time();
        try {
            time.parse3339(createdAt);
        } catch (RuntimeException e) {
            return "";
        }
        long minutes = Math.max(0, (System.currentTimeMillis() - time.toMillis(true)) / 60000);
        long days = minutes / (24 * 60);
        if (minutes < 1) {
            return context.getString(StringResources.mobihelp_time_just_now);
        } else if (days < 1) {
            return context.getString(StringResources.mobihelp_time_n_mins_ago, minutes);
        } else if (days < 2) {
            return context.getString(StringResources.mobihelp_time_a_day_ago);
        } else if (days < 365) {
            return context.getString(StringResources.mobihelp_time_n_days_ago, days);
        }
        return context.getString(StringResources.mobihelp_time_more_than_a_year_ago);
    }

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static JSONObject getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("app_name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                    .put("app_version", getAppVersion(context)).put("os", "Android")
                    .put("os_version", Build.VERSION.RELEASE).put("device_make", Build.MANUFACTURER)
                    .put("device_model", Build.MODEL).put("mobihelp_sdk_version", "1.5.4");
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
        return info;
    }

    /** Wipes the config and every stored ticket and article (the app id or domain changed). */
    public static void resetConfig(Context context, ConfigStore prefs) {
        prefs.reset();
        new TicketStore(context).clear();
        new TicketRepository(context).clearSolutions();
    }

    public static void resetSyncTimes(ConfigStore config) {
        config.remove2("SOLUTION_LAST_UPDATED_TIME_V2");
        config.remove2("TICKET_LAST_UPDATED_TIME");
        config.remove2("CONFIG_LAST_UPDATE_TIME");
    }

    public static void clearUserData(Context context, ConfigStore config) {
        config.clearUserKeys();
        new TicketStore(context).clear();
    }

    public static void requestSolutionsSync(Context context, boolean forced) {
        SolutionsUpdateMessage msg = new SolutionsUpdateMessage();
        msg.setForced(forced);
        ServiceBus.send(context, msg);
    }

    /** Sends a SolutionsSyncMessage to the service every interval ms (one alarm, replaced on each call). */
    public static void scheduleSync(Context context, long interval) {
        PendingIntent pending = PendingIntent.getService(context, 0,
                ServiceBus.intentFor(context, new SolutionsSyncMessage()), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, pending);
    }

    public static void openAppStore(Context context) {
        String url = new ConfigStore(context).getAppStoreReviewUrl();
        if (url.isEmpty()) {
            url = "market://details?id=" + context.getPackageName();
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, StringResources.mobihelp_error_unable_to_launch_app_store, Toast.LENGTH_LONG).show();
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
