/*
 * Counts which game types have been seen, ignoring repeats. That count becomes progress against a
 * maximum of one fewer than the number of GameType constants.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class GamesProgress extends ContentProgress {
    /**
     * For example, five GameType constants give a maximum of 4.
     */
    private static final int maxItems = GameType.values().length - 1;
    private int score;
    private Set<Integer> seenTypes;

    public GamesProgress(String name) {
        super(name, ProgressType.AT_GAMES);
        this.seenTypes = new HashSet(maxItems);
    }

    /**
     * A type seen before leaves the set size unchanged, so progress stays the same.
     */
    public void markSeen(GameType type) {
        this.seenTypes.add(type.ordinal());
        setProgress(this.seenTypes.size(), maxItems);
    }

    public void setScore(int value) {
        this.score = value;
    }

    public boolean hasSeen(GameType type) {
        return this.seenTypes.contains(type.ordinal());
    }

    @Override
    public boolean isCompleted() {
        return super.isCompleted() || this.seenTypes.size() == maxItems;
    }

    public int getScore() {
        return this.score;
    }

    @Override
    public boolean isStarted() {
        return false;
    }
}
