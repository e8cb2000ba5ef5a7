/* Stand-in for the help-desk SDK's missing part (written from its callers): a reply in a ticket's conversation. */
package unnamed;

public class AddNoteMessage extends ServiceMessage {
    private final String ticketId, noteText, body, attachmentPath;

    public AddNoteMessage(String ticketId, String noteText, String body, String attachmentPath) {
        this.ticketId = ticketId;
        this.noteText = noteText;
        this.body = body;
        this.attachmentPath = attachmentPath;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getNoteText() {
        return noteText;
    }

    public String getBody() {
        return body;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }
}
