/*
 * Callback that ServiceWaiter hands to MobihelpService.submitRequest, receiving a SupportStatus
 * and an Integer result.
 */
package unnamed;

public interface UnreadCountCallback {
    void onResult(SupportStatus status, Integer result);
}
