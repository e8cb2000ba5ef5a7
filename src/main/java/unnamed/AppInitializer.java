/*
 * Starts one InitTask at a time; InitTask clears the static flag when done.
 */
package unnamed;

public class AppInitializer {
    static boolean initializing = false;

    public static void initialize(InitCallback initCallback) {
        if (!initializing) {
            initializing = true;
            new InitTask(initCallback).execute(new Void[0]);
        }
    }
}
