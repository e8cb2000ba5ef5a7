package unnamed;

/**
 * Long-press notifications; held weakly, so callers must keep their own reference.
 */
public interface FeedbackCallback {

    /**
     * Called when a long press has started.
     */
    void onLongPressStarted();

    /**
     * Called when a long press has been cancelled via user interaction.
     */
    void onLongPressCancelled();
}
