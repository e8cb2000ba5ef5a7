package unnamed;

import android.view.View;

import com.norvotix.base.GameActivity;

import java.lang.ref.WeakReference;

/**
 * Forwards the game screen's button clicks to {@link GameActivity#dispatchClick}. The activity is
 * held weakly, and clicks are ignored once stripPrefix() has dropped it.
 */
public final class GameControlClickListener implements View.OnClickListener {
    private WeakReference<GameActivity> activityRef;

    public GameControlClickListener(GameActivity activity) {
        activityRef = new WeakReference<GameActivity>(activity);
    }

    /**
     * Detaches the listener from its activity.
     */
    public void stripPrefix() {
        activityRef = null;
    }

    @Override
    public void onClick(View v) {
        GameActivity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            GameActivity.dispatchClick(activity, v);
        }
    }
}
