/*
 * Orders words by category ascending, then by id. For example, category 2 id 5 sorts before
 * category 2 id 9, which sorts before category 3 id 1. The stored owner is never read by the
 * comparison.
 */
package unnamed;

import java.util.Comparator;

class ItemComparator implements Comparator
{
    final WordDataSource owner;

    ItemComparator(WordDataSource wordDataSource)
    {
        owner = wordDataSource;
    }

    public int compareItems(Word item, Word item2)
    {
        return item.category != item2.category ? item.category - item2.category : item.id - item2.id;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareItems((Word)obj, (Word)obj1);
    }
}
