/* Stand-in for the help-desk SDK's missing part (written from its callers): runs a reply on the main thread. */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class CallbackTask {
    public void execute(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
