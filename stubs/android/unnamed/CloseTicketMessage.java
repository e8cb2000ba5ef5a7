/* Stand-in for the help-desk SDK's missing part (written from its callers): names the ticket to close. */
package unnamed;

public class CloseTicketMessage extends ServiceMessage {
    private final String ticketId;

    public CloseTicketMessage(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        return ticketId;
    }
}
