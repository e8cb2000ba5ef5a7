package unnamed;

/**
 * Remove-ads ownership states; UNKNOWN lasts until inventory or a purchase settles it.
 */
public enum RemoveAdsStatus {
    IRS_NOT_YET,
    IRS_UNKNOWN,
    IRS_PURCHASED;

}
