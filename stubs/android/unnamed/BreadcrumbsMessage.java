/* Stand-in for the help-desk SDK's missing part (written from its callers): the app's breadcrumbs. */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class BreadcrumbsMessage extends ServiceMessage {
    private final String breadcrumbs;

    public BreadcrumbsMessage(JSONArray breadcrumbs) {
        this.breadcrumbs = breadcrumbs.toString();
    }

    public JSONArray getBreadcrumbs() {
        try {
            return new JSONArray(breadcrumbs);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
