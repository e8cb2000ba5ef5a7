/* Stand-in for the help-desk SDK's missing part (written from its callers): an FAQ article in a folder. */
package unnamed;

public class Article {
    String id, title, description, folderId;
    int position;

    public Article setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public Article setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Article setDescription(String description) {
        this.description = description;
        return this;
    }

    public Article setPosition(int position) {
        this.position = position;
        return this;
    }

    public Article setFolderId(String folderId) {
        this.folderId = folderId;
        return this;
    }
}
