/* Stand-in for the help-desk SDK's missing part (written from its callers): one custom data entry. */
package unnamed;

public class CustomDataMessage extends ServiceMessage {
    private final String key, value, type;

    public CustomDataMessage(String key, String value, String type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
