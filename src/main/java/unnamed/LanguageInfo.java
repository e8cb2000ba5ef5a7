package unnamed;

/**
 * One row of the words database's Languages table.
 */
public class LanguageInfo {
    public final int id;
    public final String code;
    public final String name;
    public final int support;
    /** Fewest characters typed before the search suggests words. */
    public final int threshold;
    public final boolean rtl;

    public LanguageInfo(int id, String code, String name, int support, int threshold, boolean rtl) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.support = support;
        this.threshold = threshold;
        this.rtl = rtl;
    }
}
