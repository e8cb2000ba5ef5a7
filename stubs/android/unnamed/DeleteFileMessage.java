/* Stand-in for the help-desk SDK's missing part (written from its callers): deletes a local file. */
package unnamed;

public class DeleteFileMessage extends ServiceMessage {
    private final String path;

    public DeleteFileMessage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
