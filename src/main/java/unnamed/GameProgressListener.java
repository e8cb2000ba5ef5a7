package unnamed;

/**
 * Interface defining what functions the game should provide to children
 */
public interface GameProgressListener {

    /**
     * Call when the game has just been completed.  Perfect for removing/disabling elements which elements should not
     * interact with
     */
    void onBeforeGameOver();

    /**
     * Communicate game completion to elem
     */
    void onGameOver();

    /**
     * Communicates game progress to the elem based on the relative of given ratio to total
     */
    void onGameProgress(int ratio, int total);
}
