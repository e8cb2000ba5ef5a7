/* Stand-in for the help-desk SDK's missing part (written from its callers): the retry queue's key for a message class. */
package unnamed;

public final class ClassKeys {
    private ClassKeys() {
    }

    public static String keyFor(Class<?> cls) {
        return cls.getName();
    }
}
