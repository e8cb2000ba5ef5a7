/*
 * Two lookup tables from enum ordinal to case number. In the PurchaseOption table, PO_PREMIUM is 1
 * and PO_ADS is 2. The second table, sized and indexed by MediaCheckResult, gives CMF_CANCEL 1,
 * CMF_NO_INTERNET 2, CMF_OK 3 and CMF_FAILED 4. Any constant not listed keeps 0.
 */
package unnamed;

public class StoreSwitchMap {
    public static final int[] $SwitchMap$unnamed$PurchaseOption = new int[PurchaseOption.values().length];
    public static final int[] $SwitchMap$unnamed$PurchaseFlowResult;

    static {
        // Each entry sits in its own try, so a NoSuchFieldError for one constant leaves the other
        // entries filled.
        try {
            $SwitchMap$unnamed$PurchaseOption[PurchaseOption.PO_PREMIUM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$PurchaseOption[PurchaseOption.PO_ADS.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        // Created inside the static block, after the first table is filled and before its own
        // entries are set.
        $SwitchMap$unnamed$PurchaseFlowResult = new int[MediaCheckResult.values().length];
        try {
            $SwitchMap$unnamed$PurchaseFlowResult[MediaCheckResult.CMF_CANCEL.ordinal()] = 1;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$unnamed$PurchaseFlowResult[MediaCheckResult.CMF_NO_INTERNET.ordinal()] = 2;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$unnamed$PurchaseFlowResult[MediaCheckResult.CMF_OK.ordinal()] = 3;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$unnamed$PurchaseFlowResult[MediaCheckResult.CMF_FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e6) {
        }
    }
}
