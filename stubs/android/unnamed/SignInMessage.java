/* Stand-in for the help-desk SDK's missing part (written from its callers): the app's help-desk domain and
 * credentials, with user data stored as config entries. */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInMessage extends ServiceMessage {
    private final String domain, appId, appSecret, userData;

    public SignInMessage(String domain, String appId, String appSecret, JSONObject userData) {
        this.domain = domain;
        this.appId = appId;
        this.appSecret = appSecret;
        this.userData = userData.toString();
    }

    public String getDomain() {
        return domain;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public JSONObject getUserData() {
        try {
            return new JSONObject(userData);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
