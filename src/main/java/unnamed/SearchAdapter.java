/*
 * Backs a list of search results grouped under headers. setResults, called from
 * SearchFilter.publishResults, rebuilds a flat list of RowItem headers, each followed by its
 * member words, then notifies the single weakly held observer. getView inflates one of four
 * layouts by the header and divider flags and bolds every occurrence of the query in both texts. A
 * word is selectable only when its parentId does not exceed anchorIndex, which the constructor
 * computes once from the difficulty tier and the download plan. Taps on a selectable row go
 * through ItemClickListener to toggleItem, which flips the word's selection and passes it to the
 * lesson manager.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SearchAdapter extends BaseAdapter
    implements Filterable, SaveItemListener {

    private final Context context;
    private final SearchFilter filter;
    private final List items;
    /**
     * Only one observer is kept: registering replaces it, and unregistering clears it whatever
     * observer is passed.
     */
    private WeakReference observerRef;
    /**
     * Highest parentId whose words can be selected; fixed at construction.
     */
    private final int anchorIndex;
    /**
     * The last query passed to setResults, which is bolded in every row's texts.
     */
    private String query;

    public SearchAdapter(Context ctx) {
        context = ctx;
        items = new ArrayList();
        filter = new SearchFilter(this);
        observerRef = null;
        query = "";
        int difficulty = AppGlobal.getInstance().getContentManager().getDifficultyTier();
        anchorIndex = computeStartIndex(difficulty, true);
    }

    /**
     * Counts up from 1 while the download plan confirms the next level, stopping at difficulty or
     * at the first level that fails; with no plan the result is 1. For example, difficulty 4 where
     * allNewerThan(2) holds but allNewerThan(3) does not gives 2.
     */
    private int computeStartIndex(int difficulty,
                                   boolean inPlay) {
        int result = 1;
        DownloadPlan plan = AppGlobal.getInstance()
            .getSyncManager().getPlan();
        if (plan != null) {
            for (; result < difficulty;
                 result++) {
                boolean matches = inPlay
                    ? plan.allNewerThan(result + 1)
                    : plan.hasPatchesUpTo(result + 1);
                if (!matches) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Finds non-overlapping occurrences of search in text and wraps each one in bold tags before
     * rendering the result as HTML. Each earlier pair of tags adds 7 characters, so later offsets
     * shift by 7 per prior match: "banana" with "an" matches at 1 and 3 and becomes
     * b<b>an</b><b>an</b>a.
     */
    private void highlightMatch(TextView display,
            String text, String search,
            boolean nonStandardChars,
            boolean markBold) {
        int matches = 0;
        int bIndexesIncrement = "<b>".length()
            + "</b>".length();
        int bTagLength = "<b>".length();
        String textWithoutAccents =
            AppUtils.removeAccents(text);
        String searchWithoutAccents =
            AppUtils.removeAccents(search);
        List mIndexes = new ArrayList();
        int curIndex;
        int searchLength;
        String lowerText;
        String lowerSearch;
        // The accent-stripped strings are matched only when stripping keeps the length, so the
        // offsets found still line up with the original text that receives the tags.
        if (textWithoutAccents.length() == text.length()) {
            lowerText = nonStandardChars
                ? AppUtils
                    .toLowerCaseAppLocale(textWithoutAccents)
                : AppUtils
                    .toLowerCaseEn(textWithoutAccents);
            lowerSearch = nonStandardChars
                ? AppUtils
                    .toLowerCaseAppLocale(searchWithoutAccents)
                : AppUtils
                    .toLowerCaseEn(searchWithoutAccents);
            searchLength = lowerSearch.length();
        } else {
            lowerText = nonStandardChars
                ? AppUtils.toLowerCaseAppLocale(text)
                : AppUtils.toLowerCaseEn(text);
            lowerSearch = nonStandardChars
                ? AppUtils
                    .toLowerCaseAppLocale(search)
                : AppUtils.toLowerCaseEn(search);
            searchLength = lowerSearch.length();
        }
        do {
            curIndex = lowerText.indexOf(lowerSearch, matches);
            if (curIndex >= 0) {
                // The next search starts after this match, so matches never overlap.
                matches = curIndex + searchLength;
                mIndexes.add(curIndex);
            }
        } while (curIndex >= 0);
        StringBuilder textHtml = new StringBuilder(text);
        for (matches = 0; matches < mIndexes.size();
             matches++) {
            textHtml.insert(((Integer) mIndexes.get(matches)).intValue()
                 + matches * bIndexesIncrement,
                "<b>");
            textHtml.insert(((Integer) mIndexes.get(matches)).intValue()
                 + matches * bIndexesIncrement
                 + searchLength + bTagLength,
                "</b>");
        }
        display.setText(Html.fromHtml(
            textHtml.toString()));
        // Selectable rows get the highlight color, and locked rows get a separate color.
        display.setTextColor(
            AppUtils.getColorFromContext(context,
                markBold ? R.color.text_highlight
                         : R.color.search_text_locked));
    }

    /**
     * Builds the flat row list: one header per group, followed by that group's words.
     */
    private void rebuildItems(List entries) {
        items.clear();
        SparseIntArray categories =
            new SparseIntArray();
        int nextIndex = 0;
        CacheFactory cacheFactory =
            AppGlobal.getInstance()
                .getProgressStore().getCacheFactory();
        for (Iterator i =
             entries.iterator(); i.hasNext();) {
            Word e = (Word) i.next();
            // Playable words that are not categories are grouped under their own id, and the
            // others under their category; an id of 0 gets no group.
            int idToFind = e.isPlayable
                && !e.isCategory
                    ? e.id : e.category;
            if (idToFind != 0 && categories
                    .get(idToFind, -1) == -1) {
                categories.append(idToFind, nextIndex++);
            }
        }
        // SparseIntArray keeps its keys sorted, so groups come out in ascending id order rather
        // than in the order first seen.
        for (int j = 0; j < categories.size(); j++) {
            int catId = categories.keyAt(j);
            // This local list shadows the field; rows are added to this.items.
            List items =
                WordQueries.filterByCategory(entries,
                    catId);
            // A header uses the divider layout only when its group has no matched words. Its entry
            // is looked up in the cache by id, and getItem, getItemId and getView all allow a null
            // entry.
            this.items.add(
                new RowItem(this,
                    cacheFactory.getCache()
                        .findItemById(catId),
                    true, items.size() == 0));
            for (int k = 0, size = items.size();
                 k < size; k++) {
                // Every word row except a group's last gets the divider layout.
                this.items.add(
                    new RowItem(this,
                        (Word) items.get(k), false,
                        k < size - 1));
            }
        }
    }

    /**
     * Returns the row count, headers included.
     */
    int setResults(List entries, String s) {
        rebuildItems(entries);
        query = s;
        notifyDataSetChanged();
        // registerDataSetObserver is overridden without calling super, so BaseAdapter's
        // notifyDataSetChanged does not reach the observer, and it has to be told here directly.
        if (observerRef != null
            && observerRef.get() != null) {
            ((DataSetObserver) observerRef.get())
                .onChanged();
        }
        return items.size();
    }

    public Word getEntry(int ri) {
        if (ri < items.size()) {
            return ((RowItem) items.get(ri)).entry;
        } else {
            return null;
        }
    }

    public void onError(Exception exception) {
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * i is the row position taken from the click area's tag. The selection is flipped on the word
     * itself, then handed to the lesson manager.
     */
    void toggleItem(int i) {
        Word entry =
            ((RowItem) items.get(i)).entry;
        entry.setSelected(!entry.isSelected());
        AppGlobal.getInstance().getLessonManager()
            .applyFilter(this, entry);
        notifyDataSetChanged();
        if (observerRef != null
            && observerRef.get() != null) {
            ((DataSetObserver) observerRef.get())
                .onChanged();
        }
    }

    @Override
    public void onItemSaved() {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int i) {
        if (i < items.size()) {
            Word e =
                ((RowItem) items.get(i)).entry;
            // A header row without an entry yields an empty string, and a position past the end
            // yields null.
            return e != null
                ? e.prefixlessText
                    + "/" + e.text
                : "";
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        if (i < items.size()) {
            Word e =
                ((RowItem) items.get(i)).entry;
            return e != null ? e.id : -1L;
        } else {
            return -1L;
        }
    }

    @Override
    public int getItemViewType(int i) {
        if (i < items.size()) {
            RowItem r = (RowItem) items.get(i);
            // There are four row kinds, numbered 1 to 4, set by the header and divider flags;
            // getViewTypeCount returns 5 so that these values stay in range.
            return r.isHeader
                ? r.showDivider ? 3 : 1
                : r.showDivider ? 4 : 2;
        } else {
            return -1;
        }
    }

    @Override
    public View getView(int i, View cView,
                        ViewGroup parent) {
        if (i < items.size()) {
            RowItem row =
                (RowItem) items.get(i);
            // Only new views are inflated; a recycled view already matches the row kind, because
            // getItemViewType keeps the four layouts apart.
            if (cView == null) {
                cView = ((LayoutInflater) context
                    .getSystemService(
                        "layout_inflater"))
                        .inflate(
                    row.isHeader
                        ? row.showDivider
                            ? R.layout.search_row_header_divider
                            : R.layout.search_row_header
                        : row.showDivider
                            ? R.layout.search_row_word_divider
                            : R.layout.search_row_word,
                    parent, false);
            }
            if (row.entry != null) {
                TextView word =
                    (TextView) cView
                        .findViewById(R.id.search_word);
                TextView prefixlessWord =
                    (TextView) cView
                        .findViewById(R.id.search_prefixless_word);
                ImageView image =
                    (ImageView) cView
                        .findViewById(R.id.search_select_image);
                Word entry = row.entry;
                // A word is selectable when its parentId is at most anchorIndex.
                boolean isSelectable =
                    anchorIndex >= entry.parentId;
                // The English text uses the English lowercasing path, and the prefixless text uses
                // the app-locale path.
                highlightMatch(word, entry.text,
                    query, false, isSelectable);
                highlightMatch(prefixlessWord,
                    entry.prefixlessText, query,
                    true, isSelectable);
                if (image != null) {
                    image.setImageResource(
                        isSelectable ?
                            entry.isSelected()
                                ? R.drawable.ic_search_selected
                                : R.drawable.ic_search_unselected
                            : R.drawable.ic_search_locked);
                }
                View clickArea =
                    cView
                        .findViewById(R.id.search_select_area);
                // On a recycled view whose row is not selectable, the tag and listener left from
                // an earlier row are cleared.
                if (!isSelectable
                    && clickArea != null) {
                    clickArea.setTag(null);
                    clickArea.setOnClickListener(null);
                    clickArea.setClickable(false);
                }
                if (isSelectable
                    && clickArea != null) {
                    // The row position is stored so that ItemClickListener can pass it to
                    // toggleItem.
                    clickArea.setTag(
                        Integer.valueOf(i));
                    clickArea
                        .setOnClickListener(
                            new ItemClickListener(
                                this));
                }
            }
        } else {
            cView = null;
        }
        return cView;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    @Override
    public void registerDataSetObserver(
        DataSetObserver dataSetObserver) {
        // Held weakly so that the adapter does not keep the observer alive.
        observerRef =
            new WeakReference(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(
        DataSetObserver dataSetObserver) {
        observerRef = null;
    }
}
