package unnamed;

import android.util.SparseIntArray;

/**
 * All game data characterizing game behavior goes in here. Note that this corresponds directly to to the game,
 * not to the layout. So for example, all of the total mistakes should go here.
 * <p/>
 * This is to be populated through the presenter and noticeable to everything. It is thus like model data.
 */
public class GameStatistics {
    // engine data
    private final BaseDataLoader engine;
    // elem data
    private int attempts; // total attempts
    private int mistakes; // mistakes
    private long elapsedTime; // total elapsed time
    private int bestCombo; // best combo
    // results data
    private int stars; // assigned grade
    // miss data
    private final SparseIntArray answerCounts; // the number of answers per answer_id

    /**
     * Creates a new statistics object
     */
    public GameStatistics(BaseDataLoader engine) {
        this.engine = engine;
        attempts = 0;
        mistakes = 0;
        elapsedTime = 0;
        bestCombo = 0;
        stars = 0;
        answerCounts = new SparseIntArray();
    }


    /**
     * Returns the total number of questions
     */
    public int getTotalCount() {
        // Requires the engine's source word list to be set.
        return engine.source.words.size();
    }

    /**
     * Returns the number of times the given question was attempted
     */
    public int getCount(int questionId) {
        // SparseIntArray returns 0 for a question id that was never recorded.
        return answerCounts.get(questionId);
    }

    /**
     * Returns the number of distinct questions answered
     */
    public int getDistinctCount() {
        int v = 0;
        for (int i = 0; i < answerCounts.size(); i++) {
            // Only ids with a positive count are treated as answered.
            if (answerCounts.valueAt(i) > 0) {
                v++;
            }
        }
        return v;
    }

    /**
     * Submits a answer and registers the unique id of the question
     */
    public void recordAnswer(int questionId) {
        // A first answer for an id stores 1, because get defaults to 0.
        answerCounts.put(questionId, answerCounts.get(questionId) + 1);
        this.attempts++;
    }

    /**
     * Records a mistake
     */
    public void recordMistake() {
        this.mistakes++;
    }

    /**
     * Sets the best streak
     */
    public void setBestCombo(int best) {
        this.bestCombo = best;
    }

    public int getBestCombo() {
        return bestCombo;
    }

    /**
     * Sets the number of stars
     */
    public void setStars(int givenStars) {
        this.stars = givenStars;
    }

    public int getStars() {
        return stars;
    }

}
