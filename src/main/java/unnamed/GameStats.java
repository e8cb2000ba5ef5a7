/*
 * Keeps running totals of play time, words and games for one stats type in SharedPreferences under
 * keys prefixed with the type's name. It also counts the distinct calendar days on which the app
 * was launched, under shared keys. Timing works in steps: startSession stamps a start, endSession
 * adds the elapsed time to sessionTime, and addWords folds that time into the total and saves. A
 * second constructor restores totals from a JSON array without preferences, so every save becomes
 * a no-op and no day counting happens.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;

public final  class GameStats {
    private final GameStatsType type;
    private final String keyPrefix;
    private final String totalTimeKey;
    private final String totalWordsKey;
    private final String totalGamesKey;
    private final String totalDaysKey;
    private final String lastLaunchDayKey;
    private SharedPreferences preferences;
    private int totalGames;
    private int totalWords;
    private int totalDays;
    private long totalTime;
    private long sessionStart;
    private long sessionTime;

    public GameStats(GameStatsType type, SharedPreferences preferences) {
        this.totalTimeKey = "_total_time";
        this.totalWordsKey = "_total_words";
        this.totalGamesKey = "_total_games";
        this.totalDaysKey = "gs_total_days";
        this.lastLaunchDayKey = "gs_last_launch_day";
        this.type = type;
        this.preferences = preferences;
        this.sessionTime = 0L;
        this.sessionStart = 0L;
        // For example, GST_REVIEW with "_total_time" gives the key "GST_REVIEW_total_time". The
        // day keys carry no prefix, so both types share them.
        this.keyPrefix = this.type.toString();
        this.load();
    }

    /**
     * The JSON order [time, days, words, games] matches toJsonArray. preferences stays null here,
     * and load is never called.
     */
    public GameStats(GameStatsType type, JSONArray json) throws JSONException {
        this.totalTimeKey = "_total_time";
        this.totalWordsKey = "_total_words";
        this.totalGamesKey = "_total_games";
        this.totalDaysKey = "gs_total_days";
        this.lastLaunchDayKey = "gs_last_launch_day";
        this.type = type;
        this.keyPrefix = this.type.toString();
        this.sessionTime = 0L;
        this.sessionStart = 0L;
        this.totalTime = json.getLong(0);
        this.totalDays = json.getInt(1);
        this.totalWords = json.getInt(2);
        this.totalGames = json.getInt(3);
    }

    private void load() {
        // Defaults to 1 so that the first launch counts as day one.
        this.totalDays = this.preferences.getInt("gs_total_days", 1);
        this.totalTime = this.preferences.getLong(this.keyPrefix + "_total_time", 0L);
        this.totalGames = this.preferences.getInt(this.keyPrefix + "_total_games", 0);
        this.totalWords = this.preferences.getInt(this.keyPrefix + "_total_words", 0);
        Calendar last = new GregorianCalendar();
        long lastLaunchDay = this.preferences.getLong("gs_last_launch_day", 0L);
        // On the very first launch, now is stored so that later launches have something to compare
        // against, and the check below sees the same day.
        if (0L == lastLaunchDay) {
            lastLaunchDay = System.currentTimeMillis();
            this.saveLastLaunchDay();
        }

        last.setTimeInMillis(lastLaunchDay);
        Calendar now = new GregorianCalendar();
        // Calendar day fields are compared in the default time zone, not elapsed hours: 23:59 and
        // 00:01 the next day count as different days, while a gap of several days still adds only
        // one.
        boolean isDayDifferent = now.get(Calendar.DAY_OF_MONTH) != last.get(Calendar.DAY_OF_MONTH)
                || now.get(Calendar.MONTH) != last.get(Calendar.MONTH)
                || now.get(Calendar.YEAR) != last.get(Calendar.YEAR);

        if (isDayDifferent) {
            this.saveLastLaunchDay();
            // Increments by at most one per construction, because load runs once.
            ++this.totalDays;
            this.saveTotalDays();
        }

    }

    private void saveLastLaunchDay() {
        // preferences is null for objects built from JSON, so saving is skipped.
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putLong("gs_last_launch_day", System.currentTimeMillis());
            // apply writes asynchronously, so a failed write is not reported here.
            editor.apply();
        }

    }

    private void saveTotalTime() {
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putLong(this.keyPrefix + "_total_time", this.totalTime);
            editor.apply();
        }

    }

    private void saveTotalDays() {
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putInt("gs_total_days", this.totalDays);
            editor.apply();
        }

    }

    private void saveTotalGames() {
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putInt(this.keyPrefix + "_total_games", this.totalGames);
            editor.apply();
        }

    }

    private void saveTotalWords() {
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putInt(this.keyPrefix + "_total_words", this.totalWords);
            editor.apply();
        }

    }

    public JSONArray toJsonArray() {
        JSONArray arr = new JSONArray();
        arr.put(this.totalTime);
        arr.put(this.totalDays);
        arr.put(this.totalWords);
        arr.put(this.totalGames);
        return arr;
    }

    /**
     * For example, after a 90000 ms session and a count of 12, the total time grows by 90000,
     * games by 1 and words by 12. sessionTime is then zeroed so the same time is not added twice.
     */
    public void addWords(int count) {
        this.endSession();
        this.totalTime += this.sessionTime;
        this.sessionTime = 0L;
        ++this.totalGames;
        this.totalWords += count;
        this.saveTotalTime();
        this.saveTotalGames();
        this.saveTotalWords();
    }

    public void resetSession(GameType gameType) {
        // Drops a running session's start without adding its elapsed time; time already
        // accumulated in sessionTime is kept.
        this.sessionStart = 0L;
    }

    public void merge(GameStats other) {
        if (other != null) {
            // Taking the larger value per field, rather than the sum, means merging the same data
            // twice does not inflate totals; a null argument changes nothing.
            this.totalTime = Math.max(this.totalTime, other.getTotalTime());
            this.totalDays = Math.max(this.totalDays, other.getTotalDays());
            this.totalWords = Math.max(this.totalWords, other.getTotalWords());
            this.totalGames = Math.max(this.totalGames, other.getTotalGames());
            this.saveTotalTime();
            this.saveTotalDays();
            this.saveTotalWords();
            this.saveTotalGames();
        }

    }

    public void startSession() {
        this.sessionStart = System.currentTimeMillis();
    }

    public void endSession() {
        // A zero start means no session is running, so repeated calls add nothing. Time from
        // several start and end pairs accumulates until addWords.
        if (0L != this.sessionStart) {
            this.sessionTime += System.currentTimeMillis() - this.sessionStart;
            this.sessionStart = 0L;
        }

    }

    public int getTotalGames() {
        return this.totalGames;
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    public int getTotalWords() {
        return this.totalWords;
    }

    public int getTotalDays() {
        return this.totalDays;
    }
}
