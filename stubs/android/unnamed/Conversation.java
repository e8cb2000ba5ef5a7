/* Stand-in for the help-desk SDK's missing part (written from its callers): one message of a ticket's
 * conversation (a note). Incoming notes are the user's; source "11" asks for an app review. */
package unnamed;

public class Conversation {
    String ticketId, remoteId, body, noteText, createdAt, status, attachmentPath, source = "";
    boolean incoming, isPrivate, read, pending, autoReply;

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public boolean isUser() {
        return incoming;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return source;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    public void setAutoReply(boolean autoReply) {
        this.autoReply = autoReply;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }
}
