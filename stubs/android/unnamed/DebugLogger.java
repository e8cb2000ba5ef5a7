/* Stand-in for the help-desk SDK's missing part (written from its callers): the debug data sent with a ticket:
 * device info, custom data and breadcrumbs; flushing drops the breadcrumbs sent. */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class DebugLogger {
    private final Context context;

    private DebugLogger(Context context) {
        this.context = context;
    }

    public static DebugLogger get(Context context) {
        return new DebugLogger(context);
    }

    public StringBuilder dump(JSONObject deviceInfo) {
        ConfigStore config = new ConfigStore(context);
        return new StringBuilder().append("device: ").append(deviceInfo).append("\ncustom data: ")
                .append(config.getCustomDataV2()).append("\nbreadcrumbs: ").append(config.getBreadcrumbs()).append('\n');
    }

    public void flush() {
        AppDataStore.getInstance(context).clearBreadcrumbs();
    }
}
