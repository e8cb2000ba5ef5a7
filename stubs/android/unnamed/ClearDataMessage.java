/* Stand-in for the help-desk SDK's missing part (written from its callers): clears user data (200), breadcrumbs (201) or custom data (202). */
package unnamed;

public class ClearDataMessage extends ServiceMessage {
    private final int code;

    public ClearDataMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
