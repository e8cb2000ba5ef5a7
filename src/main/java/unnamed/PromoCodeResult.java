/*
 * Outcomes of a promo code check; PromoCodeCheckTask maps HTTP status 512 plus the ordinal to each
 * constant, so the order of the constants matters.
 */
package unnamed;

public enum PromoCodeResult
{
    PCR_CANCELED,
    PCR_INVALID,
    PCR_UNLOCK_LEVELS,
    PCR_PREMIUM,
    PCR_NO_INTERNET
}
