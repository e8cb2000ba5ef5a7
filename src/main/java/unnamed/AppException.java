/*
 * Checked exception carrying only an optional message, no cause.
 */
package unnamed;

class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

}
