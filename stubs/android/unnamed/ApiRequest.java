/* Stand-in for the help-desk SDK's missing part (written from its callers): one call to the help-desk API: a path
 * relative to the domain (with its query), headers, form fields and files. */
package unnamed;

import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest {
    String path;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    final List<String[]> params = new ArrayList<String[]>();
    final List<Object[]> files = new ArrayList<Object[]>();

    public ApiRequest(String path) {
        this.path = path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Authenticates as the app (app id and secret). */
    public void addDeviceHeaders() {
        headers.put("Authorization", basic(ApiClient.INSTANCE.appId + ":" + ApiClient.INSTANCE.appSecret));
    }

    /** Authenticates as the registered device (its API key). */
    public void addAuthHeaders() {
        headers.put("Authorization", basic(ApiClient.INSTANCE.apiKey + ":X"));
    }

    static String basic(String credentials) {
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }

    public void addParam(String name, Object value) {
        params.add(new String[] { name, String.valueOf(value) });
    }

    public void addFile(String name, File file) {
        files.add(new Object[] { name, file });
    }

    public void setJsonFormat() {
        headers.put("Accept", "application/json");
    }

    public void setApiVersion(String version) {
        headers.put("X-Api-Version", version);
    }
}
