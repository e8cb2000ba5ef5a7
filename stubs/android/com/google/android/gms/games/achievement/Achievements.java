package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games achievements (service not rebuilt): unlocks and increments are kept in
 * memory per account and read back by load; the achievements intent carries the account's
 * unlocked ids and the steps of each incremental one. An increment makes an achievement
 * incremental; at 100 steps it unlocks.
 */
public class Achievements {
    public static final String ACTION_SHOW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();

        void release();
    }

    private final Map<String, Map<String, Achievement>> byAccount = new LinkedHashMap<String, Map<String, Achievement>>();

    private Achievement find(GoogleApiClient client, String id) {
        Map<String, Achievement> mine = byAccount.get(client.getAccountName());
        if (mine == null) {
            mine = new LinkedHashMap<String, Achievement>();
            byAccount.put(client.getAccountName(), mine);
        }
        Achievement achievement = mine.get(id);
        if (achievement == null) {
            achievement = new Achievement(id);
            mine.put(id, achievement);
        }
        return achievement;
    }

    public void unlock(GoogleApiClient client, String id) {
        find(client, id).state = 0;
    }

    /**
     * Any id becomes incremental with a fixed total of 100 steps, while Play Games uses the type
     * and step count defined for the achievement.
     */
    public void increment(GoogleApiClient client, String id, int numSteps) {
        Achievement achievement = find(client, id);
        achievement.type = 1;
        achievement.currentSteps = Math.min(100, achievement.currentSteps + numSteps);
        if (achievement.currentSteps == 100) {
            achievement.state = 0;
        }
    }

    private List<Achievement> list(GoogleApiClient client) {
        Map<String, Achievement> mine = byAccount.get(client.getAccountName());
        return mine == null ? new ArrayList<Achievement>() : new ArrayList<Achievement>(mine.values());
    }

    /**
     * forceReload is ignored and the list comes from memory rather than from the service.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final Status status = new Status(client.isConnected() ? 0 : 4);
        final AchievementBuffer buffer = new AchievementBuffer(status.isSuccess() ? list(client) : new ArrayList<Achievement>());
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            public Status getStatus() {
                return status;
            }

            public AchievementBuffer getAchievements() {
                return buffer;
            }

            public void release() {
            }
        });
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SHOW);
        intent.putExtra("account", client.getAccountName());
        ArrayList<String> unlocked = new ArrayList<String>();
        for (Achievement achievement : list(client)) {
            if (achievement.state == 0) {
                unlocked.add(achievement.achievementId);
            }
            if (achievement.type == 1) {
                intent.putExtra("steps:" + achievement.achievementId, achievement.currentSteps);
            }
        }
        intent.putStringArrayListExtra("unlocked", unlocked);
        return intent;
    }
}
