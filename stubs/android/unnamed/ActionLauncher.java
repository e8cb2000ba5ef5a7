/* Stand-in for the help-desk SDK's missing part (written from its callers): reports a failed action with a message. */
package unnamed;

import android.content.Context;

public final class ActionLauncher {
    private ActionLauncher() {
    }

    public static void launch(Context context, String action, int messageRes) {
        ServiceResult.broadcast(context, action, false, context.getString(messageRes), null);
    }
}
