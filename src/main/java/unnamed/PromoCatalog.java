/*
 * Holds the static promotion catalog and the SKU rules for the in-app store. initPromos builds the
 * built-in holiday promos into a date-keyed map and a list, then merges in promos saved in user
 * preferences. addPromo adds more and writes the non-expired set back. Today's promo discount
 * chooses the premium SKU offered and the plan label shown. Ownership checks combine the billing
 * inventory with flags kept in user preferences. The date lookups and addPromo need initPromos to
 * have run first, or the collections are null.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PromoCatalog {
    /**
     * Maps a date key to a promo. A later promo on the same date replaces the earlier one here,
     * while promoList keeps both.
     */
    private static Map promoMap = null;

    private static List promoList = null;

    /**
     * Promos read from and written back to preferences; the built-in promos are not stored here.
     */
    private static List activePromos = null;

    // per-character shift amounts used by unscrambleString (placeholder values)
    private static final int[] scrambleKeys = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Indexed by discount code, with index 0 the undiscounted product. getPremiumSku therefore
     * depends on every discount code staying below the array length.
     */
    private static final String premiumSkus[] = new String[]{
            "sku_norvotix_premium",
            "sku_norvotix_premium30",
            "sku_norvotix_premium50",
            "sku_norvotix_premium70",
            "sku_norvotix_offer30",
            "sku_norvotix_offer50",
    };

    private static final String[] removeAdsSkus = new String[]{"sku_norvotix_remove_ads"};

    /**
     * Rotates a letter within a–z by shift, wrapping at both ends and restoring upper case; other
     * characters pass through. For example, 'y' shifted by 3 goes past 'z', and ret-'z'+'a'-1
     * gives 'b'. 'b' shifted by -3 drops below 'a' and wraps to 'y'.
     */
    private static char shiftChar(char ch, int shift) {
        char lower = Character.toLowerCase(ch);
        char ret = ch;
        if (lower >= 'a' && lower <= 'z') {
            ret = (char)(lower + shift %26);
            if (ret > 'z') {
                ret = (char)(ret - 'z');
                ret = (char)(ret + 'a' - 1);
            }

            if (ret < 'a') {
                ret = (char)('z' - ('a' - ret - 1));
            }

            if (lower != ch) {
                ret = Character.toUpperCase(ret);
            }
        }

        return ret;
    }

    /**
     * Linear scan that returns the first promo, in list order, whose date key matches; null if
     * none.
     */
    private static Promo findPromo(List list, int year, int month, int day) {
        Promo ret = null;
        long dateKey = Promo.toDateKey(year, month, day);
        Iterator iter = list.iterator();

        while(iter.hasNext()) {
            Promo promo = (Promo)iter.next();
            if (promo.getDateKey() == dateKey) {
                ret = promo;
                break;
            }
        }

        return ret;
    }

    /**
     * Returns localized text for a promo dated today, or null when there is none. Black Friday and
     * test promos keep the default special-offer string, and a type that reaches default yields
     * null.
     */
    public static String getHolidayName(Context context) {
        String ret = null;
        // default holiday text, also used for Black Friday and test promos
        int resid = R.string.promo_special_offer;
        GregorianCalendar now = new GregorianCalendar();
        int year = now.get(1);
        int month = now.get(2)+1;
        int day = now.get(5);
        Promo promoDay = findPromo(promoList, year, month, day);
        if(promoDay != null) {
            switch(promoDay.type) {
                case PD_CHRISTMAS:
                    resid = R.string.promo_christmas;
                    break;
                case PD_BLACK_FRIDAY:
                    break;
                case PD_NEW_YEAR:
                    resid = R.string.promo_new_year;
                    break;
                case PD_TEST:
                    break;
                case PD_VALENTINE_DAY:
                    resid = R.string.promo_valentine;
                    break;
                case PD_WOMEN_DAY:
                    resid = R.string.promo_women_day;
                    break;
                case PD_PLUSONE:
                    resid = R.string.promo_plusone;
                    break;
                case PD_FIRST_LAUNCH:
                    resid = R.string.promo_first_launch;
                    break;
                default:
                    resid = 0;
            }
            if(resid != 0) {
                ret = context.getString(resid);
            }
        }

        return ret;
    }

    /**
     * Maps a discount code to a plan-length string. Codes outside 1–5, including 0, give null.
     */
    public static String getPlanLabel(Context context, int discount) {
        int resid = R.string.plan_6months;
        switch(discount) {
            case 1:
                resid = R.string.plan_6months;
                break;
            case 2:
                resid = R.string.plan_12months;
                break;
            case 3:
                resid = R.string.plan_infinite;
                break;
            case 4:
                resid = R.string.plan_6months;
                break;
            case 5:
                resid = R.string.plan_12months;
                break;
            default:
                resid = 0;
        }

        String ret = null;
        if(resid != 0) {
            ret = context.getString(resid);
        }

        return ret;
    }

    /**
     * Shifts each character from index 44 onward backward by the scrambleKeys entries in turn,
     * cycling back to the first entry. A string of 44 characters or fewer comes back unchanged.
     */
    public static String unscrambleString(String key) {
        StringBuilder ret = new StringBuilder(key);
        // the first 44 characters are kept as they are
        int idx = 44;
        int keyIdx = 0;

        for(int len = key.length(); idx < len; ++idx) {
            if(keyIdx >= scrambleKeys.length) {
                keyIdx = 0;
            }

            ret.setCharAt(idx, shiftChar(key.charAt(idx), -scrambleKeys[keyIdx]));
            ++keyIdx;
        }

        return ret.toString();
    }

    /**
     * Runs once, because the null check on promoMap turns later calls into no-ops. The map and
     * list are published before loadActivePromos adds to them.
     */
    public static void initPromos() {
        if(promoMap == null) {
            HashMap promoMap = new HashMap();
            Promo PromoBlackFriday = new Promo(PromoType.PD_BLACK_FRIDAY, 3, 2016, 11, 25);
            Promo PromoChristmas = new Promo(PromoType.PD_CHRISTMAS, 1, 2016, 12, 25);
            Promo PromoNewYear = new Promo(PromoType.PD_NEW_YEAR, 2, 2017, 1, 1);
            Promo PromoValeintineDay = new Promo(PromoType.PD_VALENTINE_DAY, 1, 2016, 2, 14);
            Promo PromoWomenDay = new Promo(PromoType.PD_WOMEN_DAY, 1, 2016, 3, 8);
            promoMap.put(PromoBlackFriday.getDateKey(), PromoBlackFriday);
            promoMap.put(PromoChristmas.getDateKey(), PromoChristmas);
            promoMap.put(PromoNewYear.getDateKey(), PromoNewYear);
            promoMap.put(PromoValeintineDay.getDateKey(), PromoValeintineDay);
            promoMap.put(PromoWomenDay.getDateKey(), PromoWomenDay);
            PromoCatalog.promoMap = promoMap;
            List promoList = new ArrayList();
            promoList.add(PromoBlackFriday);
            promoList.add(PromoChristmas);
            promoList.add(PromoNewYear);
            promoList.add(PromoValeintineDay);
            promoList.add(PromoWomenDay);
            PromoCatalog.promoList = promoList;
            loadActivePromos();
        }
    }

    /**
     * Puts the new promo into the lookup map, the list and the persisted active set. Requires
     * initPromos first.
     */
    public static void addPromo(PromoType promoType, int discount, int year, int month, int day) {
        Promo promo = new Promo(promoType, discount, year, month, day);
        promoMap.put(promo.getDateKey(), promo);
        promoList.add(promo);
        persistActivePromos(promo);
    }

    /**
     * Adds the promo, removes expired entries and saves the remaining list.
     */
    private static void persistActivePromos(Promo promo) {
        activePromos.add(promo);

        for(int i = 0; i < activePromos.size(); ++i) {
            Promo activePromo = (Promo)activePromos.get(i);
            if(activePromo.isExpired()) {
                activePromos.remove(i);
                // Stepping i back re-checks the element that shifted into the removed slot.
                --i;
            }
        }


        // List.toString yields "[a, b]", the brackets and ", " separator that parsePromos strips
        // and splits on.
        AppGlobal.getInstance().getSoundManager().setSpecialPromo(activePromos.toString());
    }

    /**
     * Owned if any premium SKU, discounted variants included, has a purchase in state 0. Otherwise
     * the result falls back to the stored isUp() flag.
     */
    public static boolean isPremiumOwned(Inventory inv) {
        int found = 0;
        String[] skus = premiumSkus;
        int skuCount = skus.length;

        for(int i = 0; i < skuCount; ++i) {
            String promo = skus[i];
            Purchase purchase = inv.getPurchase(promo);
            if (purchase != null && isPurchased(purchase)) {
                found = 1;
            }
        }

        boolean owned = true;
        if(found == 0) {
            owned = owned && AppGlobal.getInstance().getSoundManager().isUp();
        }

        return owned;
    }

    public static boolean isPurchased(Purchase purchase) {
        // State 0 is the purchased state in Play billing purchase data.
        return purchase != null && purchase.getPurchaseState() == 0;
    }

    /**
     * Looks up today's date key in promoMap. With no promo today it returns 0, which is the base
     * SKU's index.
     */
    public static int getPromoDiscount() {
        GregorianCalendar now = new GregorianCalendar();
        int year = now.get(1);
        int month = now.get(2)+1;
        int day = now.get(5);
        long dateKey = Promo.toDateKey(year, month, day);
        Promo promo = (Promo)promoMap.get(dateKey);
        return promo != null?promo.getDiscount():0;
    }

    /**
     * Also true when the stored isRateAccepted flag is set, even with no purchase in the
     * inventory.
     */
    public static boolean hasRemoveAds(Inventory inv) {
        Purchase gpPurchase = inv.getPurchase(getRemoveAdsSku());
        boolean found = gpPurchase != null && isPurchased(gpPurchase);
        return found || AppGlobal.getInstance().getSoundManager().isRateAccepted();
    }

    public static String getPremiumSku() {
        int discount = getPromoDiscount();
        // The discount code doubles as the array index, so code 3 selects the fourth SKU.
        return premiumSkus[discount];
    }

    public static String getBaseSku() {
        return premiumSkus[0];
    }

    public static String getRemoveAdsSku() {
        return removeAdsSkus[0];
    }

    /**
     * Reverses the list text written by persistActivePromos: strips brackets, splits on ", " and
     * parses each entry. "[]" leaves a single empty piece, which is skipped; a malformed entry
     * throws.
     */
    private static List parsePromos(String data) {
        data = data.replace("[", "");
        data = data.replace("]", "");
        String[] promosStr = data.split(", ");
        List activePromos = new ArrayList();
        String[] parts = promosStr;
        int partCount = promosStr.length;

        for(int i = 0; i < partCount; ++i) {
            String promo = parts[i];
            if(!promo.isEmpty()) {
                activePromos.add(new Promo(promo));
            }
        }

        return activePromos;
    }

    /**
     * Merges the saved promos into the map and list so that today's lookups see them alongside the
     * built-ins.
     */
    private static void loadActivePromos() {
        UserPrefs soundMgr = AppGlobal.getInstance().getSoundManager();
        String ls = soundMgr.getSpecialPromo();
        activePromos = parsePromos(ls);
        Iterator iter = activePromos.iterator();

        while(iter.hasNext()) {
            Promo promo = (Promo)iter.next();
            promoMap.put(promo.getDateKey(), promo);
            promoList.add(promo);
        }

    }

}
