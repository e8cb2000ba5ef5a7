package unnamed;

/**
 * Interface for classes that receive notifications about model updates and changes.
 */
public interface ModelListener {
    /**
     * Notification about the current progression state.
     *
     * @param value Completion level in the range [0 .. 100].
     */
    void onSeedChanged(int value);

    /**
     * Method that notifies the listener about the model's loading state. After a call
     * with false {@link GameModel#getError()} returns the exception that indicates the problem.
     */
    void onLoadFinished(boolean result);
}
