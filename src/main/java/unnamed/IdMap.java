package unnamed;

import android.util.SparseArray;

import java.util.List;

public final class IdMap {
    final SparseArray map;

    /** Create a mapping between a container of elements for which ids can be looked up,
     *  and another container consisting of data at the corresponding position,
     *  and accessed by index when calling the constructor. This class stores the *association*
     *  between words and buttons.
     *
     * @param animals - word objects
     * @param buttons - button objects
     * @param isPair    - true if each word has a pair of buttons
     */
    public IdMap(List animals, List buttons, boolean isPair) {
        map = new SparseArray(animals.size());
        for (int i = 0; i < animals.size(); ++i) {
            int ido = 0;
            // In pair mode, buttons holds two entries per word (2i and 2i+1), so it must be twice
            // as long as the word list.
            if (isPair) { ido = 2*i; }
            else { ido = i; }
            // append expects rising keys; out-of-order ids still work but take the slower insert
            // path.
            map.append(((Word)animals.get(i)).id, buttons.get(ido));
            if (isPair) {
                // The second button is keyed by id + 17576, the same offset used by
                // WordQueries.toIds.
                int idb = ((Word) animals.get(i)).id + 17576;
                map.append(idb, buttons.get(ido + 1));
            }
        }
    }
    /** Returns key of given  value */
    public int keyOf(Object value) {
        // indexOfValue compares by reference; the loop below falls back to equals().
        int result = map.indexOfValue(value);
        if (result < 0) {
            for (int i=0; i < map.size(); ++i) {
                Object v = map.valueAt(i);
                if (v.equals(value)) {
                    return map.keyAt(i);
                }
            }
            // -1 means not found, so it can't be told apart from a real key of -1.
            result = -1;
        }
        else {
            result = map.keyAt(result);
        }

        return result;
    }

    /** Returns value of given key */
    public Object valueOf(int key) {
        Object value = null;
        try {
            value = map.get(key);
        }
        catch(Exception e) {
            value = null;
        }
        return value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{ ");
        for (int i=0; i < map.size(); ++i) {
            builder.append("[").append(Integer.toString(map.keyAt(i))).append(",").append((map.valueAt(i)).toString()).append("] ");
        }
        builder.append("}");
        return builder.toString();
    }
}
