package unnamed;

/**
 * Told the number of tickets with unread support replies after each check.
 */
public interface SupportCountListener {
    void onSupportNotificationCountUpdate(int count);
}
