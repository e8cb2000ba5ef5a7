/*
 * Maps LoadingDataState ordinals to case numbers: LD_ALL is 1, LD_ISP is 2 and LD_UP is 3. The
 * other states keep 0.
 */
package unnamed;

public class LoadingDataSwitchMap {
    public static final int[] $SwitchMap$unnamed$LoadingDataState = new int[LoadingDataState.values().length];

    static {
        // Each entry sits in its own try, so a NoSuchFieldError for one constant leaves the other
        // entries filled.
        try {
            $SwitchMap$unnamed$LoadingDataState[LoadingDataState.LD_ALL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$LoadingDataState[LoadingDataState.LD_ISP.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$unnamed$LoadingDataState[LoadingDataState.LD_UP.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
