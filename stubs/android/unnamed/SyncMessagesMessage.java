/* Stand-in for the help-desk SDK's missing part (written from its callers): resends the messages waiting in the retry queue. */
package unnamed;

public class SyncMessagesMessage extends ServiceMessage {
}
