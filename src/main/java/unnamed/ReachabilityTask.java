/*
 * Background check of whether a host accepts connections on port 80. doInBackground needs a live
 * callback and an available network, resolves only hosts[0], then tests the port. onPostExecute or
 * onFailure passes the outcome to the weakly held callback.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.net.InetAddress;

class ReachabilityTask extends BackgroundTask<String, Integer, Boolean> {
    final WeakReference callbackRef;

    public ReachabilityTask(ReachabilityCallback callback) {
        this.callbackRef = new WeakReference(callback);
    }

    @Override
    public void onFailure(Exception result) {
        // A failure is reported as unreachable.
        super.onFailure(result);
        if (callbackRef.get() != null) {
            ((ReachabilityCallback)callbackRef.get()).onReachabilityTestResult(false);
        }
    }

    @Override
    public Boolean doInBackground(String... hosts) {
        // Stays false when the callback is gone, no network is available, or the host does not
        // resolve.
        boolean result = false;

        if (callbackRef.get() != null) {
            if (NetworkUtils.isNetworkAvailable(((ReachabilityCallback)callbackRef.get()).getContext())) {
                InetAddress address = NetworkUtils.resolveHost(hosts[0]);
                if (address != null) {
                    result = NetworkUtils.isPortReachable(address, 80);
                }
            }
        }

        return result;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (callbackRef.get() != null) {
            ((ReachabilityCallback)callbackRef.get()).onReachabilityTestResult(result);
        }
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }
}
