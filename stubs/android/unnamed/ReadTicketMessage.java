/* Stand-in for the help-desk SDK's missing part (written from its callers): names the ticket to mark read. */
package unnamed;

public class ReadTicketMessage extends ServiceMessage {
    private final String ticketId;

    public ReadTicketMessage(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        return ticketId;
    }
}
