/*
 * Adapts a Play Games achievement load, started by GamesHelper.loadAchievements, to an
 * AchievementsListener: a STATUS_OK status calls onAchievementsLoaded with the whole result, and
 * any other status calls onAchievementsError.
 */
package unnamed;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievements;

class AchievementsCallback implements ResultCallback<Achievements.LoadAchievementsResult> {
    final AchievementsListener callback;
    final GamesHelper helper;

    AchievementsCallback(GamesHelper helper, AchievementsListener callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onResult(Achievements.LoadAchievementsResult result) {
        // Only the status code is checked here, so the listener reads the achievements from the
        // result itself.
        if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
            callback.onAchievementsLoaded(result);
        else
            callback.onAchievementsError();
    }
}
