/* Stand-in for the help-desk SDK's missing part (written from its callers): resets and registers the device again. */
package unnamed;

public class ResetMessage extends ServiceMessage {
}
