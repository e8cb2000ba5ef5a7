/* Stand-in for the help-desk SDK's missing part (written from its callers): an FAQ category. */
package unnamed;

public class Category {
    String id, name, position;

    public Category setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public Category setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
