/*
 * Static entry points that start background stats work: loadEntries runs SparseLoadTask for one
 * id, and both save methods run SaveEntriesTask, saveSparse first flattening its SparseArray.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class SaveSync {
    /**
     * Collects the non-null values in ascending key order; a null array yields null, which is then
     * passed on as the list to save.
     */
    private static List toList(SparseArray sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            if (sparseArray.valueAt(i) != null) {
                arrayList.add(sparseArray.valueAt(i));
            }
        }
        return arrayList;
    }

    public static void loadEntries(SparseLoadListener sparseLoadListener, int id) {
        new SparseLoadTask(sparseLoadListener).execute(new Integer[]{Integer.valueOf(id)});
    }

    public static void saveSparse(SaveDataStore saveDataStore, SparseArray sparseArray, boolean replace) {
        // The replace flag is passed to StatsRepository.saveWordStats unchanged.
        new SaveEntriesTask(saveDataStore, replace).execute(new List[]{toList(sparseArray)});
    }

    public static void saveList(SaveDataStore saveDataStore, List list, boolean replace) {
        new SaveEntriesTask(saveDataStore, replace).execute(new List[]{list});
    }
}
