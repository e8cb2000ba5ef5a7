/* Stand-in for the help-desk SDK's missing part (written from its callers): polls one ticket or all tickets of the device. */
package unnamed;

public class TicketListUpdateMessage extends ServiceMessage {
    private String ticketId;
    private long pollInterval;

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setPollInterval(long pollInterval) {
        this.pollInterval = pollInterval;
    }

    public long getPollInterval() {
        return pollInterval;
    }
}
