/*
 * Tracks progress toward Google Play Games achievements on the device and queues changed entries
 * for submission. At construction it registers three families in _progressMap by achievement id:
 * three per-step counters, six incremental word-count goals, and forty-five category step goals
 * grouped by category index and step 1 to 3. After register loads the service's achievements,
 * onAchievementsLoaded marks unlocked ones completed. checkAndApply then merges game records and
 * study states once records, stats, a data source and the loaded flag are all present, whatever
 * order they arrive in. Changed entries collect in pendingUnlocks, which submitPending sends and
 * clears only while the games client is connected.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AchievementTracker implements AchievementsListener {
    /**
     * One less than the number of GameType constants. That equals the count of types other than
     * GAMETYPE_INVALID, which are the types the loops below visit. For example, five constants
     * give 4, so a factor of 11 in loadStepAchievements gives a maximum of 44.
     */
    private static final int BASE_TYPE_MULT = GameType.values().length - 1;

    private Context _context;
    private boolean _loaded;
    private boolean _updating;
    private boolean _released;
    /**
     * Maps each achievement id string read from resources to its local entry. onAchievementsLoaded
     * uses it to find the entry for each service achievement, and ignores ids that are not in it.
     */
    private Map _progressMap;
    private List<GamesProgress> _counters;
    /**
     * Keyed by step 1 to 3, the value each counter stores with setScore. updateProgress and
     * checkAndApply look up the counter for a step here.
     */
    private SparseArray<GamesProgress> _countMap;
    /**
     * Two levels. The outer key is the category index stored with setBestScore, and the inner
     * SparseArray is keyed by step 1 to 3 stored with setScore. For example,
     * _stepMap.get(21).get(2) is the entry built from achievement_definition_waver.
     */
    private SparseArray _stepMap;
    private List _stepAchievements;
    private List incrementalAchievements;
    private List achievementDefs;
    private CacheFactory dataSource;
    /**
     * Holds every entry changed since the last successful submit. Because it is a set, an entry
     * queued several times in one pass is sent once.
     */
    Set pendingUnlocks;
    /**
     * StudyState values keyed by SparseArray index. checkAndApply consumes this and then clears
     * it.
     */
    private SparseArray statsByGame;

    public AchievementTracker(Context context) {
        this._context = context;
        this._updating = false;
        this.pendingUnlocks = new HashSet();
        this._loaded = false;
        this._released = false;
        // Must run after _context is assigned, because the loaders read resource strings through
        // it.
        initAchievements();
    }

    private void loadCounters(Resources res) {
        // The counters get scores 1, 2 and 3, and those scores become their keys in _countMap,
        // matching the step numbers passed to updateProgress.
        this._counters = new ArrayList(3);
        this._countMap = new SparseArray(3);
        GamesProgress rateAchieve = new GamesProgress(res.getString(R.string.achievement_rater));
        rateAchieve.setScore(1);
        registerCounter(rateAchieve);
        GamesProgress ofTwo = new GamesProgress(res.getString(R.string.achievement_two_minutes));
        ofTwo.setScore(2);
        registerCounter(ofTwo);
        GamesProgress ofThree = new GamesProgress(res.getString(R.string.achievement_three_minutes));
        ofThree.setScore(3);
        registerCounter(ofThree);
    }

    private void registerStepAchievement(CategoryProgress progress) {
        this._stepAchievements.add(progress);
        this._progressMap.put(progress.getName(), progress);
        // The inner array is created the first time a category index appears. The second and third
        // steps of that category are then appended to the same inner array.
        if (this._stepMap.get(progress.getBestScore(), null) == null) {
            this._stepMap.append(progress.getBestScore(), new SparseArray(3));
        }
        ((SparseArray) this._stepMap.get(progress.getBestScore())).append(progress.getScore(), progress);
    }

    private void registerCounter(GamesProgress progress) {
        this._counters.add(progress);
        this._progressMap.put(progress.getName(), progress);
        // Keys arrive as 1, 2, 3 in ascending order, which suits SparseArray.append.
        this._countMap.append(progress.getScore(), progress);
    }

    private void registerIncremental(WordsProgress progress) {
        this.incrementalAchievements.add(progress);
        this._progressMap.put(progress.getName(), progress);
    }

    private void loadIncremental(Resources res) {
        this.incrementalAchievements = new ArrayList(6);
        WordsProgress correct = new WordsProgress(res.getString(R.string.achievement_1_correct));
        // Each incremental goal starts at 0. Its maximum is the number of fully completed study
        // states it needs, compared against the count computed in checkAndApply and
        // updateCompletedCount.
        correct.setProgress(0, 1000);
        registerIncremental(correct);
        WordsProgress smart = new WordsProgress(res.getString(R.string.achievement_smart));
        smart.setProgress(0, 2000);
        registerIncremental(smart);
        WordsProgress brain = new WordsProgress(res.getString(R.string.achievement_brain));
        brain.setProgress(0, 3000);
        registerIncremental(brain);
        WordsProgress genius = new WordsProgress(res.getString(R.string.achievement_genius));
        genius.setProgress(0, 4000);
        registerIncremental(genius);
        WordsProgress mastermind = new WordsProgress(res.getString(R.string.achievement_mastermind));
        mastermind.setProgress(0, 5000);
        registerIncremental(mastermind);
        WordsProgress allStars = new WordsProgress(res.getString(R.string.achievement_all_step));
        allStars.setProgress(0, 5969);
        registerIncremental(allStars);
    }

    private void loadStepAchievements(Resources res) {
        // Capacity 45 matches the fifteen category indexes times three steps registered below.
        this._stepAchievements = new ArrayList(45);
        this._stepMap = new SparseArray(45);
        CategoryProgress e = new CategoryProgress(res.getString(R.string.achievement_definition_reader));
        e.setScore(1);
        e.setBestScore(8);
        // Every step in a category shares the same maximum: BASE_TYPE_MULT times a per-category
        // factor. Only the step number set by setScore differs.
        e.setProgress(0, BASE_TYPE_MULT * 11);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_underliner));
        e.setScore(2);
        e.setBestScore(8);
        e.setProgress(0, BASE_TYPE_MULT * 11);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_definition_opressor));
        e.setScore(3);
        e.setBestScore(8);
        e.setProgress(0, BASE_TYPE_MULT * 11);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_definition_sign));
        e.setScore(1);
        e.setBestScore(21);
        e.setProgress(0, BASE_TYPE_MULT * 6);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_definition_waver));
        e.setScore(2);
        e.setBestScore(21);
        e.setProgress(0, BASE_TYPE_MULT * 6);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_definition_arm_wrestler));
        e.setScore(3);
        e.setBestScore(21);
        e.setProgress(0, BASE_TYPE_MULT * 6);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_term_reader));
        e.setScore(1);
        e.setBestScore(28);
        e.setProgress(0, BASE_TYPE_MULT * 8);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_term_annoy));
        e.setScore(2);
        e.setBestScore(28);
        e.setProgress(0, BASE_TYPE_MULT * 8);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_term_opressor));
        e.setScore(3);
        e.setBestScore(28);
        e.setProgress(0, BASE_TYPE_MULT * 8);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_member_of_the_obsessed));
        e.setScore(1);
        e.setBestScore(39);
        e.setProgress(0, BASE_TYPE_MULT * 17);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_quizmaster));
        e.setScore(2);
        e.setBestScore(39);
        e.setProgress(0, BASE_TYPE_MULT * 17);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_ban_the_test));
        e.setScore(3);
        e.setBestScore(39);
        e.setProgress(0, BASE_TYPE_MULT * 17);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_literature_lover));
        e.setScore(1);
        e.setBestScore(58);
        e.setProgress(0, BASE_TYPE_MULT * 4);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_author));
        e.setScore(2);
        e.setBestScore(58);
        e.setProgress(0, BASE_TYPE_MULT * 4);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_writer_block));
        e.setScore(3);
        e.setBestScore(58);
        e.setProgress(0, BASE_TYPE_MULT * 4);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_rhyme_finder));
        e.setScore(1);
        e.setBestScore(63);
        e.setProgress(0, BASE_TYPE_MULT * 7);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_troubadour));
        e.setScore(2);
        e.setBestScore(63);
        e.setProgress(0, BASE_TYPE_MULT * 7);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_stage_fright));
        e.setScore(3);
        e.setBestScore(63);
        e.setProgress(0, BASE_TYPE_MULT * 7);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_anatomist));
        e.setScore(1);
        e.setBestScore(72);
        e.setProgress(0, BASE_TYPE_MULT * 12);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_madamsayingsomethixed));
        e.setScore(2);
        e.setBestScore(72);
        e.setProgress(0, BASE_TYPE_MULT * 12);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_google_evasion));
        e.setScore(3);
        e.setBestScore(72);
        e.setProgress(0, BASE_TYPE_MULT * 12);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_famous_name_reader));
        e.setScore(1);
        e.setBestScore(85);
        e.setProgress(0, BASE_TYPE_MULT * 6);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_star_struck));
        e.setScore(2);
        e.setBestScore(85);
        e.setProgress(0, BASE_TYPE_MULT * 6);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_grammy_grammer));
        e.setScore(3);
        e.setBestScore(85);
        e.setProgress(0, BASE_TYPE_MULT * 6);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_arts_lover));
        e.setScore(1);
        e.setBestScore(92);
        e.setProgress(0, BASE_TYPE_MULT * 4);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_technique_terror));
        e.setScore(2);
        e.setBestScore(92);
        e.setProgress(0, BASE_TYPE_MULT * 4);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_kandinsky));
        e.setScore(3);
        e.setBestScore(92);
        e.setProgress(0, BASE_TYPE_MULT * 4);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_european_explorer));
        e.setScore(1);
        e.setBestScore(97);
        e.setProgress(0, BASE_TYPE_MULT * 7);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_europhile));
        e.setScore(2);
        e.setBestScore(97);
        e.setProgress(0, BASE_TYPE_MULT * 7);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_maps_woe));
        e.setScore(3);
        e.setBestScore(97);
        e.setProgress(0, BASE_TYPE_MULT * 7);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_american_explorer));
        e.setScore(1);
        e.setBestScore(105);
        e.setProgress(0, BASE_TYPE_MULT * 10);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_americanophile));
        e.setScore(2);
        e.setBestScore(105);
        e.setProgress(0, BASE_TYPE_MULT * 10);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_world_tour));
        e.setScore(3);
        e.setBestScore(105);
        e.setProgress(0, BASE_TYPE_MULT * 10);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_autodidact));
        e.setScore(1);
        e.setBestScore(116);
        e.setProgress(0, BASE_TYPE_MULT * 18);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_didact));
        e.setScore(2);
        e.setBestScore(116);
        e.setProgress(0, BASE_TYPE_MULT * 18);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_pedagogue));
        e.setScore(3);
        e.setBestScore(116);
        e.setProgress(0, BASE_TYPE_MULT * 18);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_language_lover));
        e.setScore(1);
        e.setBestScore(135);
        e.setProgress(0, BASE_TYPE_MULT * 11);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_linguist));
        e.setScore(2);
        e.setBestScore(135);
        e.setProgress(0, BASE_TYPE_MULT * 11);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_philologize_this));
        e.setScore(3);
        e.setBestScore(135);
        e.setProgress(0, BASE_TYPE_MULT * 11);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_enableable));
        e.setScore(1);
        e.setBestScore(147);
        e.setProgress(0, BASE_TYPE_MULT * 10);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_technical_grammarist));
        e.setScore(2);
        e.setBestScore(147);
        e.setProgress(0, BASE_TYPE_MULT * 10);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_precious_pedant));
        e.setScore(3);
        e.setBestScore(147);
        e.setProgress(0, BASE_TYPE_MULT * 10);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_matra));
        e.setScore(1);
        e.setBestScore(158);
        e.setProgress(0, BASE_TYPE_MULT * 10);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_bangalore));
        e.setScore(2);
        e.setBestScore(158);
        e.setProgress(0, BASE_TYPE_MULT * 10);
        registerStepAchievement(e);
        e = new CategoryProgress(res.getString(R.string.achievement_indiana_jones));
        e.setScore(3);
        e.setBestScore(158);
        e.setProgress(0, BASE_TYPE_MULT * 10);
        registerStepAchievement(e);
    }

    /**
     * Sends each queued entry through the games helper and then empties the queue. When the client
     * is not connected, nothing is sent or cleared, so entries wait for a later flushPending,
     * reload or achievements load.
     */
    private void submitPending() {
        GamesHelper saved = AppGlobal.getInstance().getGamesHelper();
        if (saved.isConnected()) {
            for (ContentProgress item : (Set<ContentProgress>) this.pendingUnlocks) {
                saved.updateAchievement(item);
            }
            this.pendingUnlocks.clear();
        }
    }

    private void initAchievements() {
        Resources res = this._context.getResources();
        // _progressMap must exist before the three loaders run, because every register method
        // writes into it.
        this._progressMap = new HashMap();
        loadCounters(res);
        loadIncremental(res);
        loadStepAchievements(res);
    }

    public void register() {
        // Skips the request once achievements are loaded or after release. The result arrives
        // later in onAchievementsLoaded or onAchievementsError.
        if (!this._loaded && !this._released) {
            AppGlobal.getInstance().getGamesHelper().loadAchievements(this);
        }
    }

    /**
     * Loads the achievements again, so that what was queued while the client was disconnected is
     * sent against the service's current steps once it is connected.
     */
    public void reload() {
        this._loaded = false;
        register();
    }

    /**
     * Recomputes one category step from stored game records and marks the step's counter for the
     * given type. catId must map to a registered category index and step must be 1 to 3; otherwise
     * a map lookup yields null and the call throws.
     */
    public void updateProgress(int catId, GameType type, int step) {
        CategoryImageCache upper1 = AppGlobal.getInstance().getProgressStore().getCacheFactory().getCache();
        int id = upper1.getGroupIndex(catId);
        CategoryProgress progress = (CategoryProgress) ((SparseArray) this._stepMap.get(id)).get(step);
        if (!progress.isCompleted()) {
            List<Word> wordList = upper1.getItems(id, 2, false);
            List<GameRecord> records = new ArrayList(wordList.size());
            for (Word word : wordList) {
                GameRecord record = AppGlobal.getInstance().getContentManager().getProgress(word.id);
                if (record != null) {
                    records.add(record);
                }
            }
            // Progress is reset to 0 with the same maximum, so the sum over all records replaces
            // earlier progress instead of adding to it. For example, records with 3 and 2 plays at
            // this step leave progress at 5.
            progress.setProgress(0, progress.getMax());
            for (GameRecord record: records) {
                int seen = record.countPlayed(step);
                if (seen > 0) {
                    progress.addProgress(seen);
                    this.pendingUnlocks.add(progress);
                }
            }
        }
        GamesProgress countsProgress = this._countMap.get(step);
        // A counter is queued only the first time a given game type is seen for it. Completed
        // counters are left alone.
        if (!countsProgress.isCompleted() && !countsProgress.hasSeen(type)) {
            countsProgress.markSeen(type);
            this.pendingUnlocks.add(countsProgress);
        }
    }

    /**
     * Stores the stats and attempts the merge, which runs only when the other inputs are present
     * too. After release the call does nothing.
     */
    public void setStats(SparseArray stats) {
        if (!this._released) {
            this.statsByGame = stats;
            checkAndApply();
        }
    }

    public void setDataSource(CacheFactory source) {
        if (!this._released) {
            this.dataSource = source;
            checkAndApply();
        }
    }

    @Override
    public void onAchievementsLoaded(Achievements.LoadAchievementsResult result) {
        // The flag is set before the merge at the end, so the checkAndApply gate can pass.
        this._loaded = true;
        AchievementBuffer buffer = result.getAchievements();
        for (int ii = 0; ii < buffer.getCount(); ii++) {
            Achievement achievement = buffer.get(ii);
            String id = achievement.getAchievementId();
            // State 0 is Achievement.STATE_UNLOCKED. Such entries are marked completed, which
            // makes the local loops skip them from now on.
            boolean locked = achievement.getState() == 0;
            // Type 1 is Achievement.TYPE_INCREMENTAL. Current steps are read only for those
            // achievements and are 0 otherwise.
            boolean increment = achievement.getType() == 1;
            int current = increment ? achievement.getCurrentSteps() : 0;
            ContentProgress def = (ContentProgress) this._progressMap.get(id);
            if (def != null) {
                if (locked) {
                    def.markCompleted();
                }
                if (increment) {
                    def.setSecondaryProgress(current, 100);
                }
            }
        }
        // Achievement objects from the buffer are not used after this point, because the buffer is
        // closed and the result released.
        buffer.close();
        result.release();
        // The merge runs before the submit, so entries it queues are sent in the same pass while
        // the client is connected.
        checkAndApply();
        submitPending();
    }

    public void setAchievementDefs(List changedAchieve) {
        if (!this._released) {
            this.achievementDefs = changedAchieve;
            checkAndApply();
        }
    }

    @Override
    public void onAchievementsError() {
        // Clearing the flag lets a later register call request the achievements again.
        this._loaded = false;
    }

    /**
     * Counts study states that are complete for every valid game type and raises each incremental
     * goal to that count. Progress never goes down, because an entry changes only when its current
     * value is below the count.
     */
    public void updateCompletedCount(SparseArray stat) {
        int baseCount = 0;
        for (int ii = 0; ii < stat.size(); ii++) {
            StudyState state = (StudyState) stat.valueAt(ii);
            boolean isStat = true;
            for (int jj = 0; jj < GameType.values().length; jj++) {
                GameType type = GameType.values()[jj];
                if (type != GameType.GAMETYPE_INVALID) {
                    // The inner loop stops at the first valid type whose status is neither
                    // WSL_CORRECT nor WSL_LEGACY. For example, states with statuses (correct,
                    // legacy) and (correct, other) give a count of 1.
                    isStat = (isStat && (state.getStatus(type) == StudyLevel.WSL_CORRECT || state.getStatus(type) == StudyLevel.WSL_LEGACY));
                    if (!isStat) {
                        break;
                    }
                }
            }
            if (isStat) {
                baseCount++;
            }
        }
        for (WordsProgress incrementalAchievement : (List<WordsProgress>) this.incrementalAchievements) {
            if (incrementalAchievement.getCurrent() < baseCount) {
                incrementalAchievement.setProgress(baseCount, incrementalAchievement.getMax());
                this.pendingUnlocks.add(incrementalAchievement);
            }
        }
    }

    public void release() {
        // After release, register and the three setters do nothing, and checkAndApply returns at
        // its gate. pendingUnlocks keeps its entries.
        this._released = true;
        this.statsByGame = null;
        this.achievementDefs = null;
        this.dataSource = null;
        this._loaded = false;
    }

    public void checkAndApply() {
        // Runs only when records, stats and a data source are all set, achievements are loaded,
        // the tracker is not released, and no run is in progress. Each setter and
        // onAchievementsLoaded calls this, so the merge happens when the last of the four arrives.
        if (!(this.achievementDefs == null || this.statsByGame == null || this.dataSource == null || !this._loaded || this._released || this._updating)) {
            this._updating = true;
            for (GameRecord record: (List<GameRecord>) this.achievementDefs) {
                // The record's id is mapped to its category index, which must be a key in
                // _stepMap.
                int catId = dataSource.getCache().getGroupIndex(record.getId());
                int counter;
                for (counter = 1; counter <= 3; counter++) {
                    CategoryProgress progress = (CategoryProgress) ((SparseArray) this._stepMap.get(catId)).get(counter);
                    if (!progress.isCompleted()) {
                        // Plays at this step are added to the current progress without a reset,
                        // unlike updateProgress.
                        int seen = record.countPlayed(counter);
                        if (seen > 0) {
                            progress.addProgress(seen);
                            this.pendingUnlocks.add(progress);
                        }
                    }
                }
                for (counter = 1; counter <= 3; counter++) {
                    GamesProgress countsProgress = (GamesProgress) this._countMap.get(counter);
                    if (!countsProgress.isCompleted()) {
                        for (GameType game: GameType.values()) {
                            // A counter is marked for every valid game type the record has played
                            // at this step and the counter has not yet seen.
                            if (game != GameType.GAMETYPE_INVALID && record.getCount(counter, game) > 0 && !countsProgress.hasSeen(game)) {
                                countsProgress.markSeen(game);
                                this.pendingUnlocks.add(countsProgress);
                            }
                        }
                    }
                }
            }
            // Same fully-complete count as updateCompletedCount, but over statsByGame.
            int baseCount = 0;
            for (int ii = 0; ii < this.statsByGame.size(); ii++) {
                StudyState state = (StudyState) this.statsByGame.valueAt(ii);
                boolean isStat = true;
                for (int jj = 0; jj < GameType.values().length; jj++) {
                    GameType type = GameType.values()[jj];
                    if (type != GameType.GAMETYPE_INVALID) {
                        isStat = (isStat && (state.getStatus(type) == StudyLevel.WSL_CORRECT || state.getStatus(type) == StudyLevel.WSL_LEGACY));
                        if (!isStat) {
                            break;
                        }
                    }
                }
                if (isStat) {
                    baseCount++;
                }
            }
            for (WordsProgress incrementalAchievement: (List<WordsProgress>) this.incrementalAchievements) {
                if (incrementalAchievement.getCurrent() < baseCount) {
                    incrementalAchievement.setProgress(baseCount, incrementalAchievement.getMax());
                    this.pendingUnlocks.add(incrementalAchievement);
                }
            }
            // The inputs are cleared, so another merge needs all three to be supplied again.
            this.dataSource = null;
            this.statsByGame = null;
            this.achievementDefs = null;
        }
    }

    /**
     * Lets callers retry sending queued entries, for example after the games client connects.
     */
    public void flushPending() {
        submitPending();
    }

    public boolean hasPendingUnlocks() {
        // True when at least one entry is queued and not yet sent.
        return this.pendingUnlocks != null && this.pendingUnlocks.size() > 0;
    }
}
