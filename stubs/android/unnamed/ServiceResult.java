/* Stand-in for the help-desk SDK's missing part (written from its callers): the outcome of a task, broadcast
 * locally under the task's action name as the extra "MobihelpServiceResult". */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResult implements Serializable {
    private final boolean success;
    private final String label;
    private final String data;

    public ServiceResult(boolean success, String label, JSONObject data) {
        this.success = success;
        this.label = label;
        this.data = data == null ? "{}" : data.toString();
    }

    public static void broadcast(Context context, String action, boolean success, String label, JSONObject data) {
        Intent intent = new Intent(action).putExtra("MobihelpServiceResult",
                ServiceBus.serialize(new ServiceResult(success, label, data)));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getLabel() {
        return label;
    }

    public JSONObject getData() {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
