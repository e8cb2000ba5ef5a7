/*
 * Premium ownership states. PurchaseManager keeps UNKNOWN until an inventory query or a purchase
 * settles the status.
 */
package unnamed;

public enum PremiumStatus {
    IPS_NOT_YET,
    IPS_UNKNOWN,
    IPS_PURCHASED;

}
