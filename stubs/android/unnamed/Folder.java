/* Stand-in for the help-desk SDK's missing part (written from its callers): an FAQ folder in a category. */
package unnamed;

public class Folder {
    String id, name, position;
    Category category;

    public Folder setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public Folder setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public Folder setPosition(String position) {
        this.position = position;
        return this;
    }

    public Folder setCategory(Category category) {
        this.category = category;
        return this;
    }

    public Category getCategory() {
        return category;
    }
}
