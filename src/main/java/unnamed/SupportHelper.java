package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrolor.mobihelp.activity.FeedbackActivity;
import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The app's link to the help desk. Signs in with the domain and app credentials named by the
 * resources mobihelp_domain, mobihelp_app_id and mobihelp_app_secret, opens the FAQ and the
 * feedback form, and tells the attached screen how many tickets have unread replies.
 */
public class SupportHelper implements UnreadCountCallback {
    private final Context context;
    private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
    private SupportCountListener countListener;

    public SupportHelper(Context context) {
        this.context = context.getApplicationContext();
        ServiceBus.send(this.context, new SignInMessage(context.getString(R.string.mobihelp_domain),
                context.getString(R.string.mobihelp_app_id), context.getString(R.string.mobihelp_app_secret),
                new JSONObject()));
    }

    /** Count updates reach the listener only while this activity is alive. */
    public void attachActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public void setCountListener(SupportCountListener listener) {
        countListener = listener;
    }

    public void openSupport(Activity activity) {
        activity.startActivity(new Intent(activity, SolutionArticleListActivity.class));
    }

    public void sendFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    /** Polls the tickets in the background; the count comes back through onResult. */
    public void checkMessages(Activity activity) {
        attachActivity(activity);
        new Thread(new ServiceWaiter(context, this)).start();
    }

    /** The number of tickets with unread replies found by the last check. */
    public int getPendingCount() {
        return new ConfigStore(context).getUnreadCount();
    }

    @Override
    public void onResult(SupportStatus status, Integer count) {
        Activity activity = activityRef.get();
        if (status != SupportStatus.STATUS_INVALID_APP && countListener != null && activity != null
                && !activity.isFinishing()) {
            countListener.onSupportNotificationCountUpdate(count);
        }
    }
}
