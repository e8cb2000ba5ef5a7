package com.google.android.gms.games.achievement;

import java.util.List;

/** Stand-in for a loaded list of achievements. */
public final class AchievementBuffer {
    private List<Achievement> items;

    AchievementBuffer(List<Achievement> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Achievement get(int position) {
        return items.get(position);
    }

    /**
     * After close, getCount throws here; the library's buffer returns 0.
     */
    public void close() {
        items = null;
    }
}
