/* Stand-in for the help-desk SDK's missing part (written from its callers): platform level checks. */
package unnamed;

import android.os.Build;

public final class ApiLevelHelper {
    private ApiLevelHelper() {
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isBelowHoneycomb() {
        return !isHoneycombOrLater();
    }
}
