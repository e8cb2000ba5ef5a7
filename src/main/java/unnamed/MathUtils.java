/*
 * Clamp helpers, e.g. clampInt(15, 0, 10) returns 10 and clampInt(-3, 0, 10) returns 0.
 */
package unnamed;

public class MathUtils {
    public static int clampInt(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    static float clampFloat(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }
}
