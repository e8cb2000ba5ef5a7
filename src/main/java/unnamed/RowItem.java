/*
 * One row of the search list: a word or group-header entry, plus whether the divider layout is
 * used for it.
 */
package unnamed;

class RowItem {

    public final Word entry;
    public final boolean isHeader;
    public final boolean showDivider;
    final SearchAdapter owner;

    public RowItem(SearchAdapter adapter1,
                   Word w, boolean flag,
                   boolean flag1) {
        owner = adapter1;
        entry = w;
        isHeader = flag;
        showDivider = flag1;
    }
}
