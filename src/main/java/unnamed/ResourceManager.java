/*
 * Holds two data sets, a sparse item store and a list item tracker, and fills them through two
 * loads started by reset. The sparse result arrives in onResult and the list result in
 * onQueryDone, and each sets its own flag. The listener hears null only when both flags are set,
 * while an error from either load clears both and is passed on. loadByParentId sends special ids
 * either to study-level selections drawn from the sparse store or to category word queries.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ResourceManager implements QueryCallback, SparseLoadListener {
    private final Context context;
    private ItemStore sparseData;
    private ItemStateTracker listData;
    private WeakReference listener;
    private boolean listLoaded;
    private boolean sparseLoaded;

    public ResourceManager(Context context) {
        this.context = context;
        this.listener = null;
        this.sparseLoaded = false;
        this.listLoaded = false;
    }

    private void applySpecial(int parentId, QueryCallback callback) {
        ItemStateTracker.loadRandomItems(callback, parentId);
    }

    /**
     * The study-level selections read the sparse store, so sparse data must already be set before
     * these helpers run.
     */
    private void loadCorrectAndWrongAndLegacy(GameType type, QueryCallback callback) {
        List statusList = new ArrayList();
        statusList.add(StudyLevel.WSL_CORRECT);
        statusList.add(StudyLevel.WSL_WRONG);
        statusList.add(StudyLevel.WSL_LEGACY);
        this.sparseData.startGeneration(statusList, type, callback);
    }

    private void loadSpecialRange(int parentId, QueryCallback callback) {
        // For example, id 16926 maps to category 0 and id 16930 to category 4.
        WordQueries.queryWordsInCategory(callback, parentId - 16926);
    }

    private void loadWrong(GameType type, QueryCallback callback) {
        List statusList = new ArrayList();
        statusList.add(StudyLevel.WSL_WRONG);
        this.sparseData.startGeneration(statusList, type, callback);
    }

    private void loadCorrect(GameType type, QueryCallback callback) {
        List statusList = new ArrayList();
        statusList.add(StudyLevel.WSL_CORRECT);
        this.sparseData.startGeneration(statusList, type, callback);
    }

    private void notifyIfReady() {
        if (this.listener != null && this.listener.get() != null) {
            // Whichever load finishes first waits here without notifying; the second one triggers
            // the single success call.
            if (this.sparseLoaded && this.listLoaded) {
                ((RmDataListener) this.listener.get()).onRMDataLoaded(null);
            }
        }
    }

    public void reset() {
        if (this.listener != null && this.listener.get() == null) ;
        // Both flags are cleared before the loads start, so notification waits for both new
        // results.
        this.sparseLoaded = false;
        this.listLoaded = false;
        SaveSync.loadEntries(this, 0);
        ItemStateTracker.loadRandomItems(this, 3);
    }

    /**
     * 16902 to 16905 select study-level sets, and 16905 uses the active game's type instead
     * of the one passed in. Other ids below 16926 throw.
     */
    public void loadByParentId(int parentId, GameType type, QueryCallback callback) {
        switch (parentId) {
            case 16902:
                loadCorrectAndWrongAndLegacy(type, callback);
                return;
            case 16903:
                loadWrong(type, callback);
                return;
            case 16904:
                loadCorrect(type, callback);
                return;
            case 16905:
                loadCorrectAndWrongAndLegacy(AppGlobal.getInstance().getProgressStore().getActiveGame().getGameType(), callback);
                return;
            default:
                if (parentId < 16926) {
                    throw new IllegalArgumentException("unidentified special parentId");
                } else {
                    loadSpecialRange(parentId, callback);
                }
        }
    }

    public void applyCallback(int parentId, SparseLoadListener callback) {
        this.sparseData.loadItems(callback, parentId);
    }

    @Override
    public void onResult(SparseArray items) {
        this.sparseLoaded = true;
        // Merges into any existing store rather than replacing it, as setSparseData shows.
        setSparseData(items);
        notifyIfReady();
    }

    public void applyList(ItemsSaveListener listener, List entities) {
        this.listData.saveItems(listener, entities);
    }

    public void applyFilter(SaveItemListener listener, Word word) {
        this.listData.saveItem(listener, word);
    }

    public void setListener(RmDataListener listener) {
        this.listener = new WeakReference(listener);
    }

    @Override
    public void onError(Exception error) {
        // Only the sparse store is replaced with an empty one; the list data is left as it was.
        this.sparseLoaded = false;
        this.listLoaded = false;
        setSparseData((SparseArray) null);

        if (this.listener != null && this.listener.get() != null) {
            ((RmDataListener) this.listener.get()).onRMDataLoaded(error);
        }
    }

    @Override
    public void onQueryDone(List words) {
        this.listLoaded = true;
        setListData(words);
        notifyIfReady();
    }

    public SparseArray getSparseData() {
        SparseArray result = null;

        if (this.sparseData != null) {
            result = this.sparseData.getItems();
        }

        return result;
    }

    public void setSparseData(SparseArray items) {
        // A null argument installs a fresh empty store. The first data wraps the given array, and
        // later data merges into the existing store, so repeated loads accumulate.
        if (items == null) {
            this.sparseData = new ItemStore(new SparseArray());
        } else if (this.sparseData == null) {
            this.sparseData = new ItemStore(items);
        } else {
            this.sparseData.mergeItems(items);
        }

    }

    public void setListData(List words) {
        // Follows the same rule as setSparseData: null resets to empty, the first call wraps the
        // list, and later calls update.
        if (words == null) {
            this.listData = new ItemStateTracker(new ArrayList());
        } else if (this.listData == null) {
            this.listData = new ItemStateTracker(words);
        } else {
            this.listData.updateItems(words);
        }

    }

    public SparseArray getListDataSparse() {
        // Null until the first list result or a setListData call.
        return this.listData == null ? null : this.listData.getItems();
    }

    public SparseArray mapList(List list) {
        // Unlike the other getters this has no null check, so sparse data must be set first.
        return this.sparseData.collectItems(list);
    }

    public List getListFor(SparseArray sparseArray) {
        // An empty list is returned before the store exists, instead of null.
        return this.sparseData == null ? new ArrayList() : this.sparseData.findNewItems(sparseArray);
    }

    @Override
    public void onLoadProgress(int progress) {
    }

    @Override
    public void onQueryProgress(int progress) {
    }

    public List getListForArray(SparseArray selection) {
        // An empty list is returned before list data exists, instead of null.
        return this.listData == null ? new ArrayList() : this.listData.diffItems(selection);
    }
}
