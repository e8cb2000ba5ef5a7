/* Stand-in for the help-desk SDK's missing part (written from its callers): refreshes the app config (sent by the scheduled sync). */
package unnamed;

public class SolutionsSyncMessage extends ServiceMessage {
}
