/*
 * Receiver of a reachability result that also supplies the Context ReachabilityTask uses to check
 * the network.
 */
package unnamed;

import android.content.Context;

public interface ReachabilityCallback {
    void onReachabilityTestResult(boolean b);

    Context getContext();
}
