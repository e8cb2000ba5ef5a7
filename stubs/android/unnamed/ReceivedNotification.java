/*
 * Stand-in for OneSignal's received-notification type (named unnamed.ReceivedNotification where the
 * app's extender uses it): the push payload with its additional data, and whether the app
 * handled it. Filled by the NotificationExtenderService stand-in.
 */
package unnamed;

import org.json.JSONObject;

public class ReceivedNotification {
    public final Payload payload = new Payload();
    public boolean isAppHandled;

    public static class Payload {
        public JSONObject additionalData;
    }
}
