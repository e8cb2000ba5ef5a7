/*
 * Receives StatisticsManager's filled StatsData, or the failure that ended loading.
 */
package unnamed;

public interface StatsListener {
    void onStatsDataError(Exception exception);

    void onStatsDataLoaded(StatsData statsData);
}
