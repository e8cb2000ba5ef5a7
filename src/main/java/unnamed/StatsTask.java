/*
 * computeStats runs the task on one StatsData. doInBackground fills that object from the manager's
 * default, review and launch stats, and onPostExecute only calls manager.onLoaded(), passing
 * nothing.
 */
package unnamed;

/**
 * Fills a StatsData from the game totals and today's answers in the background, then reports to
 * the StatisticsManager.
 */
final class StatsTask extends BackgroundTask<StatsData, Integer, StatsData> {
    private final StatisticsManager manager;

    StatsTask(StatisticsManager manager) {
        this.manager = manager;
    }

    public void computeStats(StatsData[] data) {
        execute(data);
    }

    @Override
    public StatsData doInBackground(StatsData... params) {
        // Only the first element is read; an empty array throws here.
        StatsData data = params[0];
        GameStats games = manager.getDefaultStats();
        GameStats reviews = manager.getReviewStats();
        DailyStats today = manager.getLaunchStats();
        data.setTimesPlayed(games.getTotalGames() + reviews.getTotalGames());
        data.setWordsCount(games.getTotalWords() + reviews.getTotalWords());
        data.setTotalTime(games.getTotalTime() + reviews.getTotalTime());
        // Days take the larger of the two counts, not the sum: 5 and 3 give 5.
        data.setTotalDays(Math.max(games.getTotalDays(), reviews.getTotalDays()));
        // These fields come from the launch stats alone, not from the game totals.
        data.setCorrects(today.getCorrects());
        data.setErrors(today.getErrors());
        data.setStreak(today.getStreak());
        data.setMaxStreak(today.getMaxStreak());
        data.setWordsTotal(today.getMastered());
        return data;
    }

    @Override
    public void onPostExecute(StatsData result) {
        manager.onLoaded();
    }

    @Override
    public void onFailure(Exception ex) {
        manager.onError(ex);
    }
}
