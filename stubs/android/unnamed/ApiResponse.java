/* Stand-in for the help-desk SDK's missing part (written from its callers): an HTTP status with its body, read as
 * JSON on demand. A status of -1 means no answer came. */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiResponse {
    private final int status;
    private final String body;
    private Object json;
    private boolean parsed;

    public ApiResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public void parse() {
        if (!parsed && body != null) {
            try {
                json = new JSONTokener(body).nextValue();
            } catch (JSONException e) {
                json = null;
            }
        }
        parsed = true;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status >= 200 && status < 300;
    }

    /** A 2xx answer that is no JSON: the domain is not a help desk. */
    public boolean isInvalidConfiguration() {
        return isSuccess() && !hasJsonBody();
    }

    public boolean hasJsonBody() {
        return isObject() || isArray();
    }

    public boolean isObject() {
        parse();
        return json instanceof JSONObject;
    }

    public boolean isArray() {
        parse();
        return json instanceof JSONArray;
    }

    public JSONObject getObject() {
        return isObject() ? (JSONObject) json : null;
    }

    public JSONArray getArray() {
        return isArray() ? (JSONArray) json : null;
    }

    @Override
    public String toString() {
        return status + " " + body;
    }
}
