/*
 * Callback pair through which an achievement load reports its result or a failure.
 */
package unnamed;

import com.google.android.gms.games.achievement.Achievements;

public interface AchievementsListener {
    void onAchievementsLoaded(Achievements.LoadAchievementsResult result);

    void onAchievementsError();
}
