/* Stand-in for the help-desk SDK's missing part (written from its callers): the outcome of an unread-count check. */
package unnamed;

public enum SupportStatus {
    STATUS_SUCCESS, STATUS_INVALID_APP, STATUS_NO_TICKETS_CREATED, STATUS_NO_NETWORK_CONNECTION
}
