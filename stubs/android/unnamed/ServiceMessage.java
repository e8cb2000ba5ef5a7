/* Stand-in for the help-desk SDK's missing part (written from its callers): the base of every message that
 * MobihelpService runs; ServiceBus serialises it into the service intent and the retry queue. */
package unnamed;

import java.io.Serializable;

public class ServiceMessage implements Serializable {
}
