/*
 * Category progress that also keeps a current and a best score. Neither setter compares the two,
 * so callers decide when a score becomes the best.
 */
package unnamed;

public class CategoryProgress extends ContentProgress{
    private int score;
    private int bestScore;

    public CategoryProgress(String name) {
        super(name, ProgressType.AT_CAT);
    }

    public void setScore(int value) {
        this.score = value;
    }

    public void setBestScore(int value) {
        this.bestScore = value;
    }

    public int getBestScore() {
        return this.bestScore;
    }

    public int getScore() {
        return this.score;
    }
}
