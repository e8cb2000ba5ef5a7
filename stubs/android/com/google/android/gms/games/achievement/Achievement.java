package com.google.android.gms.games.achievement;

/**
 * Stand-in for a Play Games achievement as the service reports it: state 0 unlocked, 1 revealed;
 * type 0 standard, 1 incremental.
 */
public final class Achievement {
    final String achievementId;
    int state = 1;
    int type;
    int currentSteps;

    Achievement(String achievementId) {
        this.achievementId = achievementId;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }
}
