/*
 * Runs one reachability test at a time and fans the result out to weakly held callbacks. It
 * registers itself as the task's callback, so its getContext feeds the task. Its
 * onReachabilityTestResult passes the result to every registered callback and then empties the
 * list, so each registration receives one result.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ReachabilityCallbackList implements ReachabilityCallback {
    private final List callbacks;
    private boolean reachable;
    private ReachabilityTask currentTest;

    public ReachabilityCallbackList() {
        callbacks = new ArrayList();
        currentTest = null;
    }

    public void addCallback(ReachabilityCallback callback) {
        AppUtils.removeClearedReferences(callbacks);

        if (callback != null) {
            // Duplicates are found by identity, so a callback registered twice is notified once.
            boolean found = false;
            for (int i = 0; i < callbacks.size(); i++) {
                if (callback == ((WeakReference)callbacks.get(i)).get()) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                callbacks.add(new WeakReference(callback));
            }
        }
    }

    public void startTest(ReachabilityCallback callback, String host) {
        // A running test is cancelled; any exception from cancel is ignored so the new test still
        // starts.
        if (currentTest != null) {
            try {
                currentTest.cancel(true);
            } catch (Exception e) {
                // Ignore
            }
        }

        // Callbacks waiting on the earlier test are dropped; only the given one waits for the new
        // result.
        callbacks.clear();
        addCallback(callback);

        currentTest = new ReachabilityTask(this);
        currentTest.execute(host);
    }

    public void removeCallback(ReachabilityCallback callback) {
        AppUtils.removeClearedReferences(callbacks);

        for (int i = 0; i < callbacks.size(); i++) {
            if (callback == ((WeakReference)callbacks.get(i)).get()) {
                callbacks.remove(i);
                // Steps back after a removal so the element that shifted into index i is checked
                // as well.
                i--;
            }
        }
    }

    @Override
    public Context getContext() {
        AppUtils.removeClearedReferences(callbacks);

        // The context comes from the first registered callback; with none registered this returns
        // null.
        return callbacks.size() > 0 ? ((ReachabilityCallback)((WeakReference)callbacks.get(0)).get()).getContext() : null;
    }

    @Override
    public void onReachabilityTestResult(boolean result) {
        reachable = result;

        AppUtils.removeClearedReferences(callbacks);

        for (int i = 0; i < callbacks.size(); i++) {
            ((ReachabilityCallback)((WeakReference)callbacks.get(i)).get()).onReachabilityTestResult(result);
        }

        // Cleared after delivery, so a later result reaches only callbacks added again.
        callbacks.clear();
    }
}
