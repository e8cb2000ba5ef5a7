package unnamed;

/**
 * Callback that receives a SupportStatus together with an Integer result.
 */
public interface ResultCallback2 {
    void onResult(SupportStatus status, Integer result);
}
