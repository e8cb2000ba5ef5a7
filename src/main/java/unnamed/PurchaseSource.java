package unnamed;

/**
 * Where the store was opened from; StoreActivity reads its ordinal from the "pSource" extra.
 */
public enum PurchaseSource {
    SETTINGS,
    NOTIFICATION,
    MENU,
    UNLOCK_DIALOG,
    DIALOG,
    BANNER,
    NATIVE_AD,
}
