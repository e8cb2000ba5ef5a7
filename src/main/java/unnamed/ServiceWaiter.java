package unnamed;

import android.content.Context;

import com.ralrolor.mobihelp.service.MobihelpService;

/**
 * Polls briefly until MobihelpService.isRunning() reports true, then issues the startup request.
 */
final class ServiceWaiter implements Runnable {

    final Context context;
    final UnreadCountCallback callback;

    ServiceWaiter(Context context, UnreadCountCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        int loopCounter = 0;
        // Wait up to 25 * 200 ms for the service while the network is available
        while ((loopCounter < 25) &&
                (!MobihelpService.isRunning()) &&
                MobihelpUtils.isNetworkAvailable(context, false)) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
            loopCounter++;
        }
        // Runs even if the wait timed out or the network dropped, so the callback is always
        // invoked through the service call.
        MobihelpService.submitRequest(context, new ConfigStore(context), callback);
    }
}
