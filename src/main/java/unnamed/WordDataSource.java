/*
 * Model behind the category image cache. start issues requests, queries nodes from the root
 * category and, when search is enabled, loads saved entries. Before loading, a fixed set of
 * favourite entries and an "all" entry are appended. prepareRound splits words by category into
 * default, grouped and hidden lists with an id-to-category index, adds an "all" entry per default
 * word, and sorts each list. selectItems serves these lists by mode, and setSeed finds a grouped
 * word by id. The lists stay null until prepareRound, so both depend on that call order.
 */
package unnamed;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class WordDataSource extends GameModel
{
    private List defaultItems;
    private List groupedItems;
    private List hiddenItems;
    private SparseIntArray groupIndex;

    public WordDataSource(GameOptions gameOptions)
    {
        super(gameOptions);
        defaultItems = null;
        groupedItems = null;
        hiddenItems = null;
        groupIndex = null;
    }

    private void addEntry(int id, int parentId, int text)
    {
        addEntryToList(words, id, parentId, text);
    }

    private void addEntryToList(List list, int id, int parentId, int text)
    {
        addEntryText(list, id, parentId, getContext().getString(text));
    }

    private static void addEntryText(List list, int id, int parentId, String entryText)
    {
        Word word = new Word(id, parentId, entryText, entryText, 0, true, false);
        // Marked favourite so that selectItems filters these synthetic entries out when favourites
        // are not wanted.
        word.isFavorite = true;
        list.add(word);
    }

    private void allRequestsDone()
    {
        // Entry 16901 is the parent of the next four; the last entry has parent -1.
        addEntry(16901, 0, R.string.statTitleFavorite);
        addEntry(16902, 16901, R.string.statTitleFavoriteMor);
        addEntry(16903, 16901, R.string.statTitleFavoriteLeast);
        addEntry(16904, 16901, R.string.statTitleFavoriteMiddle);
        addEntry(16905, 16901, R.string.statTitleFavoriteLatest);
        addEntry(16926, -1, R.string.aqlfTitleAll);
    }

    public List selectItems(int category, int mode, boolean getFavorite)
    {
        List items = null;
        // Mode 1 returns default items, dropping favourites unless getFavorite is set. Mode 2
        // returns grouped items, all of them for category 0, otherwise those of the category with
        // favourites filtered. Mode 3 returns hidden items. Any other mode returns null. The
        // unfiltered cases return the internal list itself.
        switch(mode)
        {
            case 1:
                if(getFavorite)
                {
                    items = defaultItems;
                } 
                else
                {
                    items = new ArrayList();
                    for(Iterator iterator = defaultItems.iterator(); iterator.hasNext();)
                    {
                        Word item = (Word)iterator.next();
                        if(!item.isFavorite)
                            items.add(item);
                    }
                }
                break;
            case 2:
                if(category == 0)
                {
                    items = groupedItems;
                } 
                else
                {
                    items = new ArrayList();
                    for(Iterator iterator1 = groupedItems.iterator(); iterator1.hasNext();)
                    {
                        Word item = (Word)iterator1.next();
                        if(item.category == category && (getFavorite || !item.isFavorite))
                            items.add(item);
                    }
                } 
                break;
            case 3:
                Iterator iterator2 = hiddenItems.iterator();
                while(iterator2.hasNext()) 
                {
                    Word item = (Word)iterator2.next();
                    // The new category persists in the shared Word objects, which prepareRound
                    // reads on its next run.
                    item.category = category;
                }
                items = hiddenItems;
                break;
        }
        return items;
    }

    @Override
    protected void setCandidates(List candidates)
    {
    }

    public Word setSeed(int i)
    {
        // Returns null before prepareRound or when no grouped word has this id.
        if(groupedItems != null)
        {
            Iterator iterator = groupedItems.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Word word = (Word)iterator.next();
                if(word.id == i)
                    return word;
            } while(true);
        }
        return null;
    }

    @Override
    public void start()
    {
        createRequests();
        WordQueries.queryNodesFromRoot(this, options.categoryId);
        if(options.searchEnabled)
            SaveSync.loadEntries(this, options.categoryId);
    }

    public int getGroupIndex(int id)
    {
        // Returns -1 before prepareRound or for an id not in the index.
        return groupIndex == null ? -1 : groupIndex.get(id, -1);
    }

    @Override
    protected void onBeforeLoad()
    {
        allRequestsDone();
    }

    @Override
    protected void prepareRound()
    {
        defaultItems = new ArrayList();
        groupedItems = new ArrayList();
        hiddenItems = new ArrayList();
        groupIndex = new SparseIntArray();
        for(int i = 0; i < words.size(); i++)
        {
            Word word = (Word)words.get(i);
            // Category 0 goes to default and -2 to hidden; -1 is dropped; every other category is
            // grouped and indexed.
            if(word.category == 0)
            {
                defaultItems.add(word);
            } 
            else if(word.category == -2)
            {
                hiddenItems.add(word);
            }
            else  if(word.category != -1)
            {
                groupedItems.add(word);
                groupIndex.append(word.id, word.category);
            }
        }
        // The string resource is used as a format pattern filled with each default word's
        // prefixless text.
        String textTemplate = getContext().getString( R.string.aqlfTitleAll);
        for(int i = 0; i < defaultItems.size(); i++)
        {
            Word word = (Word)defaultItems.get(i);
            // Example: default word id 12 yields grouped entry 16938 with parent 12. These entries
            // are added after the index is built, so getGroupIndex does not know them, while
            // setSeed does.
            if(!WordQueries.isCategoryId(word.id) && word.id != -1)
                addEntryText(groupedItems, 16926 + word.id, word.id, String.format(textTemplate, word.prefixlessText));
        }
        ItemComparator cmp = new ItemComparator(this);
        // Each list is sorted by category, then id, so selectItems results come back in that
        // order.
        Collections.sort(defaultItems, cmp);
        Collections.sort(groupedItems, cmp);
        Collections.sort(hiddenItems, cmp);
    }

    @Override
    public GameType getGameType()
    {
        // Reports an invalid game type and no candidates, so this model does not drive a playable
        // round.
        return GameType.GAMETYPE_INVALID;
    }

    @Override
    protected List getCandidates()
    {
        return null;
    }
}
