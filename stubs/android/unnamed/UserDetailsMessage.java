/* Stand-in for the help-desk SDK's missing part (written from its callers): the user's name and email. */
package unnamed;

public class UserDetailsMessage extends ServiceMessage {
    private final String name, email;

    public UserDetailsMessage(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
