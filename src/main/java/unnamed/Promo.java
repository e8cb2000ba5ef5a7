/*
 * A single dated promotion made of a type, a discount code and a calendar date. The date is packed
 * into a long key so lookups and expiry checks compare plain numbers. toString and the String
 * constructor share one dash-separated format, so promos round-trip through stored text.
 */
package unnamed;

import java.util.GregorianCalendar;

class Promo {
    final PromoType type;
    private final int discount;
    private final int year;
    private final int month;
    private final int day;

    Promo(PromoType type, int discount, int year, int month, int day) {
        this.type = type;
        this.discount = discount;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Parses the toString form: type ordinal, discount, year, month and day, split on "-". Fewer
     * than five parts, or a part that is not a number, throws.
     */
    Promo(String str) {
        String[] params = str.split("-");
        this.type = PromoType.values()[Integer.valueOf(params[0], 10).intValue()];
        this.discount = Integer.valueOf(params[1], 10).intValue();
        this.year = Integer.valueOf(params[2], 10).intValue();
        this.month = Integer.valueOf(params[3], 10).intValue();
        this.day = Integer.valueOf(params[4], 10).intValue();
    }

    public static long toDateKey(int year, int month, int day) {
        // year*10000 + month*100 + day, so keys order by calendar date while month and day stay
        // within their usual ranges.
        return (long)(year * 10000 + month * 100 + day);
    }

    private static long todayKey() {
        GregorianCalendar now = new GregorianCalendar();
        // GregorianCalendar field 1 is YEAR, 2 is MONTH (zero-based, hence the +1) and 5 is
        // DAY_OF_MONTH.
        int year = now.get(1);
        int month = now.get(2)+1;
        int day = now.get(5);
        return toDateKey(year, month, day);
    }

    public int getDiscount() {
        return this.discount;
    }

    public boolean isExpired() {
        // A promo stays live through its own day and counts as expired only from the following
        // day.
        return this.getDateKey() < todayKey();
    }

    public long getDateKey() {
        return toDateKey(this.year, this.month, this.day);
    }

    public String toString() {
        return String.valueOf(this.type.ordinal()) + "-" + String.valueOf(this.discount) + "-" + String.valueOf(this.year) + "-" + String.valueOf(this.month) + "-" + String.valueOf(this.day);
    }

}
