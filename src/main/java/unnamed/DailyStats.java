/*
 * Keeps today's correct and wrong answer counts, the current and best run of correct answers and a
 * running mastered count in the given SharedPreferences under "ds_" keys. Every change first rolls
 * the day over and then writes all six values back.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Today's answer counts, the run of correct answers and the words mastered, kept in the statistics preferences.
 */
public final class DailyStats {
    private final SharedPreferences preferences;
    private int corrects;
    private int errors;
    private int streak;
    private int maxStreak;
    private int mastered;
    /**
     * The constructor loads the daily counts only when the stored day equals this value, so counts
     * saved on another day start at zero.
     */
    private int day = today();

    public DailyStats(SharedPreferences preferences) {
        this.preferences = preferences;
        this.streak = preferences.getInt("ds_streak", 0);
        this.maxStreak = preferences.getInt("ds_max_streak", 0);
        this.mastered = preferences.getInt("ds_mastered", 0);
        // The counts of another day start again from zero.
        if (preferences.getInt("ds_day", -1) == today()) {
            this.corrects = preferences.getInt("ds_corrects", 0);
            this.errors = preferences.getInt("ds_errors", 0);
        }
    }

    private static int today() {
        Calendar now = Calendar.getInstance();
        // Encodes the day as year * 1000 + day of year, so day 45 of year Y becomes Y * 1000 + 45.
        // DAY_OF_YEAR never exceeds 366, so different years never collide.
        return now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Called by the add methods and by getCorrects and getErrors, so a read after midnight already
     * shows zero. The streak, best streak and mastered count are never reset here and carry across
     * days.
     */
    private void rollDay() {
        if (this.day != today()) {
            this.day = today();
            this.corrects = 0;
            this.errors = 0;
        }
    }

    public void addCorrect(int count) {
        rollDay();
        this.corrects += count;
        // With a streak of 4 and a best of 5, addCorrect(3) makes both 7.
        this.streak += count;
        this.maxStreak = Math.max(this.maxStreak, this.streak);
        save();
    }

    public void addWrong(int count) {
        rollDay();
        this.errors += count;
        // Any wrong answer resets the run to zero, whatever the count, while maxStreak keeps the
        // best run.
        this.streak = 0;
        save();
    }

    /** Adds words that became correct in every game (kept over all days). */
    public void addMastered(int count) {
        rollDay();
        this.mastered += count;
        save();
    }

    private void save() {
        // Writes every field on each change; apply() stores the values without waiting for the
        // disk write.
        this.preferences.edit().putInt("ds_day", this.day).putInt("ds_corrects", this.corrects)
                .putInt("ds_errors", this.errors).putInt("ds_streak", this.streak)
                .putInt("ds_max_streak", this.maxStreak)
                .putInt("ds_mastered", this.mastered).apply();
    }

    public int getCorrects() {
        rollDay();
        return this.corrects;
    }

    public int getErrors() {
        rollDay();
        return this.errors;
    }

    public int getStreak() {
        return this.streak;
    }

    public int getMaxStreak() {
        return this.maxStreak;
    }

    public int getMastered() {
        return this.mastered;
    }
}
