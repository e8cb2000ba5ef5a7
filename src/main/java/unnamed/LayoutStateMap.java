/*
 * Maps each ProgressLayoutType ordinal to a case number from 1 to 3, so switch statements over the
 * enum can branch on fixed integers.
 */
package unnamed;

// Ordinal lookup table for switches over ProgressLayoutType.
public class LayoutStateMap {
    public static final int[] $SwitchMap$unnamed$ProgressLayoutType = new int[ProgressLayoutType.values().length];

    static {
        // If a constant is absent at run time, the NoSuchFieldError is ignored and that slot stays
        // 0.
        try {
            $SwitchMap$unnamed$ProgressLayoutType[ProgressLayoutType.ILT_EMPTY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProgressLayoutType[ProgressLayoutType.ILT_PROGRESS_TEXT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProgressLayoutType[ProgressLayoutType.ILT_IMAGE_PROGRESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
