/*
 * Orders header items by ascending index, with equal indices comparing as 0, so HeaderListAdapter
 * can assign their combined positions in order.
 */
package unnamed;

import java.util.Comparator;

class HeaderComparator implements Comparator {

    final HeaderListAdapter owner;

    HeaderComparator(HeaderListAdapter owner) {
        this.owner = owner;
    }

    public int compareHeaders(HeaderItem lhs, HeaderItem rhs) {
        return (lhs.index == rhs.index) ? 0 : (lhs.index < rhs.index ? -1 : 1);
    }

    @Override
    public int compare(Object one, Object other) {
        return this.compareHeaders((HeaderItem) one, (HeaderItem) other);
    }

}
