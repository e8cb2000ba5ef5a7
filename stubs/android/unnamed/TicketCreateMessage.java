/* Stand-in for the help-desk SDK's missing part (written from its callers): the contact form's ticket. */
package unnamed;

public class TicketCreateMessage extends ServiceMessage {
    private final String name, email, subject, description, attachmentPath;

    public TicketCreateMessage(String name, String email, String subject, String description, String attachmentPath) {
        this.name = name;
        this.email = email;
        this.subject = subject;
        this.description = description;
        this.attachmentPath = attachmentPath;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }
}
