/*
 * Holds per-level game records keyed by id and derives three views from them: a point total per
 * group id in totalScores, a per-level fraction of game types played in levelScores, and averages
 * of those fractions over level groups in groupAverages. loadProgress must run first to create the
 * maps; loadGroups builds group membership and averages. Later records from recordResult or
 * mergeProgress pass through updateProgress, which adjusts totals by the difference from the
 * previous record and refreshes the affected group's average. reset drops all state.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class UserProgress {

    /**
     * Each id is both a key of totalScores and the first argument to GameRecord.getCount.
     */
    private static final int[] groupIds = new int[] {
            1, 2, 3
    };

    private SparseIntArray totalScores;
    private SparseArray levelScores;
    private SparseArray groupAverages;
    /**
     * Maps a level id to the id of the group that lists it; filled by loadGroups.
     */
    private SparseIntArray groupOfLevel;
    /**
     * Maps a group id to the list of its level ids as Integer objects.
     */
    private SparseArray groupMembers;
    private SparseArray progressById;

    private void updateProgress(GameRecord gr) {
        final int maxScore = 3;

        final GameRecord oldProgress = (GameRecord)progressById.get(gr.getId());
        // An unchanged record leaves every derived value as it is.
        if( oldProgress != null && oldProgress.equals(gr) )
            return;

        // A missing previous record is replaced by an empty one, so its score subtracts as 0.
        final GameRecord prev = oldProgress == null ? new GameRecord(gr.getId()) : oldProgress;

        for( final int gi : groupIds ) {
            final int oldScore = computeScore(prev, gi, maxScore);
            final int newScore = computeScore(gr, gi, maxScore);

            // Subtracting the old score and adding the new keeps the total equal to the sum over
            // all records without recomputing it: a total of 10 with old 2 and new 5 becomes 13.
            int ts = totalScores.get(gi);
            ts -= oldScore;
            ts += newScore;

            totalScores.put(gi, ts);

            int numDone = 0;
            final int gameTypes = GameType.values().length;
            // Starts at 1, skipping the first GameType, as computeScore also does.
            for( int i = 1; i < gameTypes; ++i ) {
                final GameType gt = GameType.values()[i];

                final int count = gr.getCount(gi, gt);
                if( count > 0 )
                    ++numDone;
            }

            // Fraction of counted game types played at this group id: with 5 game types, 3 played
            // of the 4 counted gives 0.75.
            double lp = numDone * 1.0 / (gameTypes - 1);

            if( levelScores.get(gr.getId()) == null )
                levelScores.put(gr.getId(), new SparseArray(groupIds.length));
            ((SparseArray)levelScores.get(gr.getId())).put(gi, lp);
        }

        // Must follow the levelScores update so the average includes this record's new fractions.
        updateGroupAverages(gr);

        // append replaces an existing entry with the same key.
        progressById.append(gr.getId(), gr);
    }

    private void updateGroupAverages(GameRecord gr) {
        // Does nothing before loadGroups has built groupAverages.
        if( groupAverages != null ) {
            final int groupLevel = groupOfLevel.get(gr.getId());
            final List levels = (List)groupMembers.get(groupLevel);

            for( final int gi : groupIds ) {
                double avg = 0.0;
                for( int i = 0; i < levels.size(); ++i ) {
                    final int lid = ((Integer)levels.get(i)).intValue();
                    if( levelScores.get(lid) != null && ((SparseArray)levelScores.get(lid)).get(gi) != null )
                        avg += ((Double)((SparseArray)levelScores.get(lid)).get(gi)).doubleValue();
                }
                // Missing scores add 0 but still count in the divisor: fractions 1.0 and 0.5 in a
                // group of 4 give 0.375.
                avg /= levels.size();

                ((SparseArray)groupAverages.get(groupLevel)).put(gi, avg);
            }
        }
    }

    public double getGroupScore(int groupId, int groupType) {
        // Groups unknown to loadGroups give 0.0; groupAverages exists only after loadGroups.
        if( groupAverages.get(groupId) == null )
            return 0.0;
        Double val = (Double)((SparseArray)groupAverages.get(groupId)).get(groupType);
        return val == null ? 0.0 : val.doubleValue();
    }

    public int getStarCount(GameType gt, int levelId) {
        GameRecord gr = (GameRecord)progressById.get(levelId);
        if( gr == null )
            return 0;
        return gr.packedTotal(gt);
    }

    public int getStarCountFor(GameType gameType, int levelId, int levelType) {
        GameRecord res = (GameRecord)progressById.get(levelId);
        return res == null ? 0 : res.getCount(levelType, gameType);
    }

    public GameRecord getProgress(final int lid) {
        return progressById == null ? null : (GameRecord)progressById.get(lid);
    }

    public void reset() {
        // Afterwards isLoaded is false, getTotalScore gives 0, getProgress null and getAllProgress
        // an empty list; loadProgress must run again before recordResult or mergeProgress.
        progressById = null;
        totalScores = null;
        levelScores = null;
        groupAverages = null;
        groupOfLevel = null;
        groupMembers = null;
    }

    public void recordResult(StudyState ds) {
        // Copies the stored record for the source id before setting the one entry, so other counts
        // carry over; needs loadProgress first.
        final GameRecord gr = new GameRecord(ds.getSourceId(), (GameRecord)progressById.get(ds.getSourceId()));
        gr.setCount(ds.getEntryId(), ds.getLevelBits());
        updateProgress(gr);
    }

    private static int computeScore(final GameRecord gr, final int lid, int maxScore) {
        int points = 0;

        final int levelCount = GameType.values().length;
        for( int i = 1; i < levelCount; ++i ) {
            final GameType gt = GameType.values()[i];

            final int count = gr.getCount(lid, gt);
            // Counts below 100 earn nothing.
            if( count < 100 )
                continue;

            // Scales the count into points out of maxScore, rounded and clamped to 1..maxScore:
            // 100 gives 0.3, rounded to 0 and raised to 1; 500 gives 1.5, rounded to 2; 2000 gives
            // 6, capped at 3.
            double lp = count * maxScore * 1.0 / 1000;
            lp = Math.round(lp);
            points += Math.max(1, Math.min(maxScore, (int)lp));
        }
        return points;
    }

    public void loadGroups(CacheFactory dbFactory) {
        // Items from getItems(0, 1, false) become groups; each group's members come from
        // getItems(group id, 2, false).
        final List groups = dbFactory.getCache().getItems(0, 1, false);
        groupAverages = new SparseArray(groups.size());
        groupOfLevel = new SparseIntArray();
        groupMembers = new SparseArray(groups.size());

        for( Word ww : (List<Word>)groups ) {
            groupAverages.append(ww.id, new SparseArray(groupIds.length));
            List categs = (List)dbFactory.getCache().getItems(ww.id, 2, false);
            List ids = new ArrayList(categs.size());
            groupMembers.append(ww.id, ids);
            for( Word categ : (List<Word>)categs ) {
                ids.add(Integer.valueOf(categ.id));
                groupOfLevel.append(categ.id, ww.id);
            }

            // Averages are seeded only when loadProgress already filled levelScores; otherwise
            // they start empty and updateProgress fills each group as its levels change.
            if( levelScores != null ) {
                for( final int gi : groupIds ) {
                    double avg = 0.0;
                    for( Word categ : (List<Word>)categs ) {
                        if( levelScores.get(categ.id) != null && ((SparseArray)levelScores.get(categ.id)).get(gi) != null )
                            avg += ((Double)((SparseArray)levelScores.get(categ.id)).get(gi)).doubleValue();
                    }
                    // A group with no members gives 0.0 / 0, which is NaN for doubles.
                    avg /= categs.size();

                    ((SparseArray)groupAverages.get(ww.id)).put(gi, avg);
                }
            }
        }
    }

    public void loadProgress(List results) {
        // Fresh maps mean every record is scored against an empty previous record, so totals build
        // up from 0.
        totalScores = new SparseIntArray();
        levelScores = new SparseArray(results.size());
        progressById = new SparseArray(results.size());
        for( GameRecord gr : (List<GameRecord>)results ) {
            levelScores.put(gr.getId(), new SparseArray(groupIds.length));
            updateProgress(gr);
        }
        // The full list is also handed to the resource manager's setAchievementDefs.
        AppGlobal.getInstance().getResourceManager().setAchievementDefs(results);
    }

    public List mergeProgress(List progress) {
        List changedRecords = new ArrayList();
        for( GameRecord gr : (List<GameRecord>)progress ) {
            if( gr == null )
                continue;

            GameRecord old = (GameRecord)progressById.get(gr.getId());
            if( old != null ) {
                // mergeFrom returning true adds the merged record's entries; a record with no
                // stored counterpart always adds its entries. updateProgress runs either way and
                // skips records equal to the stored one.
                if( gr.mergeFrom(old) )
                    changedRecords.addAll(GameRecordUtils.buildWordEntries(gr));
            }
            else
                changedRecords.addAll(GameRecordUtils.buildWordEntries(gr));
            updateProgress(gr);
        }
        return changedRecords;
    }

    public boolean isLoaded() {
        return progressById != null;
    }

    public int getTotalScore(int groupId) {
        return totalScores == null ? 0 : totalScores.get(groupId);
    }

    public double getScore(int lid, int groupType) {
        if( levelScores.get(lid) == null )
            return 0.0;
        Double d = (Double)((SparseArray)levelScores.get(lid)).get(groupType);
        return d == null ? 0.0 : d.doubleValue();
    }

    public int getDifficultyTier() {
        if( progressById == null )
            throw new IllegalStateException("user progress not valid");
        // Tier 3 if isUp, isLikeUnlocked or getDaysLeftExpiry() > 0 holds on the object from
        // getSoundManager(), or group 2 has at least 500 points; tier 2 if group 1 has at least
        // 1000 points or isFbLiked holds; otherwise 1.
        return AppGlobal.getInstance().getSoundManager().isUp() ||
               AppGlobal.getInstance().getSoundManager().isLikeUnlocked() ||
               AppGlobal.getInstance().getSoundManager().getDaysLeftExpiry() > 0 ||
               getTotalScore(2) >= 500 ?
                        3 :
               getTotalScore(1) >= 1000 || AppGlobal.getInstance().getSoundManager().isFbLiked() ?
                        2 :
                        1;
    }

    public boolean isUnlocked(int groupIndex) {
        // Groups 2 and above need 500 points and lower ids 1000, the same limits getDifficultyTier
        // uses.
        return getTotalScore(groupIndex) >= (groupIndex >= 2 ? 500 : 1000);
    }

    /** Level 3 (hard) is open once the tier reaches 3; false until progress is loaded. */
    public boolean isHardUnlocked() {
        return isLoaded() && getDifficultyTier() >= 3;
    }

    /** Points of level 2 still needed before level 3 opens by score. */
    public int getBonusCount() {
        // 320 points in group 2 leaves 180; at 500 or more it is 0.
        return Math.max(0, 500 - getTotalScore(2));
    }

    /** Lessons in which every game was played at the given level. */
    public int getCompletedCount(int level) {
        int count = 0;
        for( int i = 0; progressById != null && i < progressById.size(); ++i ) {
            // The minus one matches the game types counted elsewhere, which skip the first
            // GameType.
            if( ((GameRecord)progressById.valueAt(i)).countPlayed(level) == GameType.values().length - 1 )
                ++count;
        }
        return count;
    }

    public List getAllProgress() {
        if (progressById == null )
            return new ArrayList();
        // A new list in ascending id order; adding to or removing from it leaves this object's map
        // unchanged.
        List result = new ArrayList(progressById.size());
        for( int i = 0; i < progressById.size(); ++i )
            result.add(progressById.valueAt(i));
        return result;
    }

}
