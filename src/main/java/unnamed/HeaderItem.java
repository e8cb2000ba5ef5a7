/*
 * Section header with its title, the wrapped-list index it comes before, and its position in the
 * combined list, which setHeaders sets.
 */
package unnamed;

public class HeaderItem {

    int position;
    int index;
    CharSequence title;

    public HeaderItem(int index, CharSequence title) {
        this.index = index;
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

}
