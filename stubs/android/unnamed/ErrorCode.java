/* Stand-in for the help-desk SDK's missing part (written from its callers): why the server refuses the app; ApiClient
 * maps HTTP 401, 403 and 410 onto these. */
package unnamed;

public enum ErrorCode {
    ACCOUNT_SUSPENDED("The help-desk account is suspended"),
    APP_DELETED("The app was deleted from the help desk"),
    INVALID_APP_CREDENTIALS("Invalid app id, app secret or domain");

    private final String message;

    ErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
