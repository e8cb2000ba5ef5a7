/* Stand-in for the help-desk SDK's missing part (written from its callers): the app's breadcrumbs and custom data,
 * kept in the config and sent with each ticket's debug data. */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDataStore {
    private final ConfigStore config;

    private AppDataStore(Context context) {
        config = new ConfigStore(context);
    }

    public static AppDataStore getInstance(Context context) {
        return new AppDataStore(context);
    }

    public void setBreadcrumbs(JSONArray breadcrumbs) {
        config.setBreadcrumbs(breadcrumbs);
    }

    public void clearBreadcrumbs() {
        config.setBreadcrumbs(new JSONArray());
    }

    /** Replaces the entry with the same key, or adds one. */
    public void storeCustomData(String key, String value, String type) {
        JSONArray old = config.getCustomDataV2();
        JSONArray data = new JSONArray();
        try {
            for (int i = 0; i < old.length(); i++) {
                if (!key.equals(old.getJSONObject(i).optString("key"))) {
                    data.put(old.getJSONObject(i));
                }
            }
            data.put(new JSONObject().put("key", key).put("value", value).put("type", type));
        } catch (JSONException e) {
            return;
        }
        config.setCustomDataV2(data);
    }

    public void clearCustomData(ConfigStore config) {
        config.setCustomDataV2(new JSONArray());
    }
}
