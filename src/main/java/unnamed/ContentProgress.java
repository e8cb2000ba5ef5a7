/*
 * Tracks a count toward a maximum, plus an optional secondary count. It also keeps a completed
 * flag that any of the three updaters can set and that no method clears.
 */
package unnamed;

public class ContentProgress {
    private final String name;
    private int current;
    private int max;
    private boolean completed;
    private ProgressType type;
    private int secondaryMax;
    private int secondaryCurrent;
    private boolean started;

    public ContentProgress(String name, ProgressType type) {
        this.name = name;
        this.type = type;
        this.started = false;
    }

    /**
     * Clamps at max. For example, with max 10 and current 8, adding 5 gives 10 and marks the
     * progress completed. Until setProgress sets a max, max is 0, so a positive add leaves current
     * at 0 and marks it completed.
     */
    public int addProgress(int value) {
        this.current = Math.min(this.max, this.current + value);
        if (this.current == this.max) {
            this.completed = true;
        }
        return this.current;
    }

    public void markCompleted() {
        this.completed = true;
    }

    /**
     * Marks the progress started and clamps current to max. For example, setProgress(12, 10)
     * stores 10 and marks it completed.
     */
    public void setProgress(int current, int max) {
        this.started = true;
        this.current = Math.min(current, max);
        this.max = max;
        if (this.current == this.max) {
            this.completed = true;
        }
    }

    public int getSecondaryCurrent() {
        return this.secondaryCurrent;
    }

    /**
     * Reaching the secondary max sets the same completed flag as the primary count.
     */
    public void setSecondaryProgress(int current, int max) {
        this.started = true;
        this.secondaryCurrent = Math.min(current, max);
        this.secondaryMax = max;
        if (this.secondaryCurrent == this.secondaryMax) {
            this.completed = true;
        }
    }

    public int getCurrent() {
        return this.current;
    }

    public String getName() {
        return this.name;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isStarted() {
        return this.started;
    }

    public int getMax() {
        return this.max;
    }
}
