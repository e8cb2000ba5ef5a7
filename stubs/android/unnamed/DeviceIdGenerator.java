/* Stand-in for the help-desk SDK's missing part (written from its callers): makes a new device id. */
package unnamed;

import android.content.Context;

import java.util.UUID;

public class DeviceIdGenerator {
    public DeviceIdGenerator(Context context) {
    }

    public String generate() {
        return UUID.randomUUID().toString();
    }
}
