/*
 * Holds the statistics fields that the stats task fills and StatisticsManager passes to its
 * listener. The constructor is package-private, so only code in this package creates instances, as
 * StatisticsManager does at construction, on reset and on error. Every field starts at zero until
 * set, times are longs and the rest are ints. The accessors store and return values without
 * checks.
 */
package unnamed;

public final class StatsData {
    private int corrects;
    private int wordsTotal;
    private int wordsCount;
    private int streak;
    private int maxStreak;
    private int errors;
    private int hintsUsed;
    private int skipsUsed;
    private int gamesLost;
    private int timesPlayed;
    private int totalDays;
    private int rank;
    private int level;
    private int points;
    private int bonus;
    private int penalty;
    private int extra;
    private int extraTwo;
    private int extraThree;
    /**
     * The three time fields are longs; every other field is an int.
     */
    private long lastTime;
    private long sessionTime;
    private long totalTime;

    /**
     * A new instance reads zero for every field until the task sets it.
     */
    StatsData() {
    }

    public int getMaxStreak() {
        return this.maxStreak;
    }

    public void setMaxStreak(int mStreak) {
        this.maxStreak = mStreak;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Reads wordsCount, which is separate from wordsTotal behind getWordsTotal.
     */
    public int getWordCount() {
        return this.wordsCount;
    }

    /**
     * The setter name uses "Words" while the getter uses "Word"; both refer to the same field.
     */
    public void setWordsCount(int wordCount) {
        this.wordsCount = wordCount;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public int getStreak() {
        return this.streak;
    }

    /**
     * No relation to maxStreak is enforced here; each field is set on its own.
     */
    public void setStreak(int streak) {
        this.streak = streak;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getExtraThree() {
        return this.extraThree;
    }

    public void setExtraThree(int extraThree) {
        this.extraThree = extraThree;
    }

    public int getTimesPlayed() {
        return this.timesPlayed;
    }

    public void setTimesPlayed(int timesPlayed) {
        this.timesPlayed = timesPlayed;
    }

    public int getWordsTotal() {
        return this.wordsTotal;
    }

    public void setWordsTotal(int wordsTotal) {
        this.wordsTotal = wordsTotal;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPoints() {
        return this.points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public long getSessionTime() {
        return this.sessionTime;
    }

    public void setGamesLost(int gamesLost) {
        this.gamesLost = gamesLost;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public void setErrors(int errors) {
        this.errors = errors;
    }

    public int getTotalDays() {
        return this.totalDays;
    }

    public void setCorrects(int corrects) {
        this.corrects = corrects;
    }

    public int getGamesLost() {
        return this.gamesLost;
    }

    public void setHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    public int getErrors() {
        return this.errors;
    }

    public void setSkipsUsed(int skipsUsed) {
        this.skipsUsed = skipsUsed;
    }

    public int getCorrects() {
        return this.corrects;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public int getHintsUsed() {
        return this.hintsUsed;
    }

    public void setExtraTwo(int extraTwo) {
        this.extraTwo = extraTwo;
    }

    public int getSkipsUsed() {
        return this.skipsUsed;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getExtra() {
        return this.extra;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }

    public int getExtraTwo() {
        return this.extraTwo;
    }

    public int getBonus() {
        return this.bonus;
    }

    public int getPenalty() {
        return this.penalty;
    }
}
