/*
 * Checked exception that wraps an ErrorInfo built from an error code and text; the text becomes
 * the exception message, and getInfo returns the wrapped record.
 */
package unnamed;

class ErrorException extends Exception {

    private final ErrorInfo info;

    public ErrorException(int errorCode, String text) {
        this(new ErrorInfo(errorCode, text));
    }
    public ErrorException(int errorCode, String text, Exception cause) {
        this(new ErrorInfo(errorCode, text), cause);
    }
    private ErrorException(final ErrorInfo ei) {
        this(ei, null);
    }
    private ErrorException(final ErrorInfo ei, Exception cause) {
        super(ei.getText(), cause);
        info = ei;
    }

    public ErrorInfo getInfo() {
        return info;
    }

}
