/*
 * Holds a table indexed by BackgroundMode ordinal giving 1, 2 and 3 for RM_CLIP, RM_TRANSPARENT
 * and RM_NONE. Unset slots stay 0, and a constant missing at run time is skipped through the
 * caught NoSuchFieldError.
 */
package unnamed;

public class ModeSwitchMap {
    public static final int[] $SwitchMap$unnamed$BackgroundMode = new int[BackgroundMode.values().length];

    static {
        try {
            $SwitchMap$unnamed$BackgroundMode[BackgroundMode.RM_CLIP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$BackgroundMode[BackgroundMode.RM_TRANSPARENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$BackgroundMode[BackgroundMode.RM_NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
