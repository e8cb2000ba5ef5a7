/* Stand-in for the help-desk SDK's missing part (written from its callers): a serialised message or result that
 * cannot be read back. */
package unnamed;

public class JsonParserException extends RuntimeException {
    public JsonParserException(Throwable cause) {
        super(cause);
    }
}
