package unnamed;

/**
 * Tracks one loading task: its progress, its state and its result. The model counts loading as
 * complete only when every created request is FINISHED.
 */
public class Request {

    /**
     * The concrete type of service.
     */
    public final RequestType type;

    /**
     * The progress between 0 and 100 (%).
     */
    public int progress;

    /**
     * Describes the work's current progress.
     */
    public TaskState status;

    /**
     * A generic container for the result data, e.g. a List, SparseArray or PhonemeDictionary.
     */
    public Object result;

    /**
     * Creates a new instance.
     *
     * @param taskType The type of service of this request.
     */
    public Request(RequestType taskType) {
        type = taskType;
        progress = 0;
        // New requests start pending, so completion waits until a callback marks them finished.
        status = TaskState.PENDING;
        result = null;
    }

    /**
     * Attaches and retains the specified result such that the data
     * can be retrieved later.
     *
     * @param $result The data to retain.
     */
    void setResult(Object $result) {
        result = $result;
    }

}
