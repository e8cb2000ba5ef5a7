/*
 * Maps each ArlLayoutType ordinal to a case number starting at 1, so switch statements over the
 * enum can branch on fixed integers.
 */
package unnamed;

// Ordinal lookup table for switches over ArlLayoutType.
public class ArlLayoutTypeMap {
    public static final int[] $SwitchMap$unnamed$ArlLayoutType = new int[ArlLayoutType.values().length];

    static {
        // If a constant is missing at run time, the NoSuchFieldError is swallowed and that slot
        // keeps the array default 0.
        try {
            $SwitchMap$unnamed$ArlLayoutType[ArlLayoutType.ARL_IMAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ArlLayoutType[ArlLayoutType.ARL_IMAGE_TEXT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
