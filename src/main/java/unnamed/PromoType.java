/*
 * Kinds of promotion. Promo stores and parses them by ordinal, so reordering them changes the
 * meaning of saved promos.
 */
package unnamed;

public enum PromoType {
    PD_BLACK_FRIDAY,
    PD_CHRISTMAS,
    PD_NEW_YEAR,
    PD_VALENTINE_DAY,
    PD_WOMEN_DAY,
    PD_PLUSONE,
    PD_TEST,
    PD_FIRST_LAUNCH,

}
