/*
 * Tracks how often each word id has been picked and chooses among candidate pairs so the
 * least-picked words come first. Counts live as packed longs in a list kept sorted, with a
 * SparseIntArray from id to list position; each change re-sorts the list and rebuilds that index.
 * State is read from and written to a semicolon-separated string of the packed longs, so
 * getSerialized output can be fed back to the constructor.
 */
package unnamed;

import android.util.Pair;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class WeightedPicker {
    // Each entry packs an id in the low 32 bits and its pick count in the high 32 bits
    final List entries;
    /**
     * Positions shift whenever entries is sorted, so this index is only valid right after
     * rebuildIndex.
     */
    final SparseIntArray indexById;

    public WeightedPicker(String data) {
        this.entries = new ArrayList();
        parseEntries(data);
        // Sorting the packed values orders entries by count, then by id for non-negative ids.
        Collections.sort(this.entries);
        this.indexById = new SparseIntArray(this.entries.size());
        rebuildIndex();
    }

    private static int extractId(long value) {
        // Keeps the low 32 bits, e.g. 12884901930 gives 42.
        return (int) (4294967295L & value);
    }

    private static long packEntry(int id, int count) {
        // E.g. id 42 with count 3 gives 3 * 4294967296 + 42 = 12884901930.
        return ((long) count << 32) | id;
    }

    /**
     * Adds one to id's count, or inserts it with count 1 if unseen, then re-sorts and reindexes.
     */
    private void bumpCount(int id) {
        int entryIndex = this.indexById.get(id, -1);
        if (entryIndex < 0) {
            long packed = packEntry(id, 1);
            int position = 0;
            while (true) {
                if (position >= this.entries.size()) {
                    // Placing at 0 is provisional; the sort below moves it into order.
                    this.entries.add(0, Long.valueOf(packed));
                    break;
                } else if (packed < ((Long) this.entries.get(position)).longValue()) {
                    this.entries.add(position, Long.valueOf(packed));
                    break;
                } else {
                    position++;
                }
            }
        } else {
            int count = extractCount(((Long) this.entries.get(entryIndex)).longValue()) + 1;
            this.entries.set(entryIndex, Long.valueOf(packEntry(id, count)));
        }
        Collections.sort(this.entries);
        rebuildIndex();
    }

    private void parseEntries(String data) {
        this.entries.clear();
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = 0;
        while (start >= 0) {
            // 59 is ';', the separator serialize writes. E.g. "1;2": start 0 finds ';' at 1 and
            // adds 1, then start 2 finds none and adds 2 before returning.
            int indexOf = data.indexOf(59, start + 1);
            String substring = data.substring(start, indexOf > 0 ? indexOf : data.length());
            if (substring.length() > 0) {
                // A non-numeric piece throws NumberFormatException out of the constructor.
                this.entries.add(Long.valueOf(Long.parseLong(substring)));
            }
            start = indexOf + 1;
            if (indexOf < 0) {
                return;
            }
        }
    }

    private static int extractCount(long value) {
        // Shifts the high 32 bits down, e.g. 12884901930 gives 3.
        return (int) ((value >> 32) & 4294967295L);
    }

    private String serialize() {
        if (this.entries.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            sb.append(((Long) it.next()).toString()).append(';');
        }
        // Removes the trailing ';', e.g. entries 5 and 7 give "5;7".
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private void rebuildIndex() {
        this.indexById.clear();
        for (int i = 0; i < this.entries.size(); i++) {
            this.indexById.put(extractId(((Long) this.entries.get(i)).longValue()), i);
        }
    }

    /**
     * Returns null for a null or empty list; otherwise picks at random among the pairs whose word
     * has the lowest count in the list, and bumps that word's count.
     */
    public Pair pickRandom(List list) {
        Pair pair;
        if (list == null || list.size() == 0) {
            return null;
        }
        List candidates = new ArrayList(list.size());
        int minCount = 0;
        if (this.entries.size() > 0) {
            minCount = Integer.MAX_VALUE;
            for (int i = 0; i < list.size(); i++) {
                int entryIndex = this.indexById.get(((Word) ((Pair) list.get(i)).first).id, -1);
                if (entryIndex < 0) {
                    // A word never picked counts as 0 and forces the minimum to 0. E.g. counts A
                    // 2, B 1 give minimum 1 and only B qualifies; adding an unseen C makes only C
                    // qualify.
                    minCount = 0;
                    break;
                }
                int count = extractCount(((Long) this.entries.get(entryIndex)).longValue());
                if (count < minCount) {
                    minCount = count;
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            int entryIndex = this.indexById.get(((Word) ((Pair) list.get(i)).first).id, -1);
            if ((entryIndex >= 0 ? extractCount(((Long) this.entries.get(entryIndex)).longValue()) : 0) <= minCount) {
                candidates.add(Integer.valueOf(i));
            }
        }
        // Seeded from the clock, so two picks in the same millisecond over the same candidate
        // count draw the same index.
        Random random = new Random(System.currentTimeMillis());
        if (candidates.size() > 0) {
            pair = (Pair) list.get(((Integer) candidates.get(random.nextInt(candidates.size()))).intValue());
        } else {
            pair = (Pair) list.get(random.nextInt(list.size()));
        }
        bumpCount(((Word) pair.first).id);
        return pair;
    }

    public String getSerialized() {
        return serialize();
    }

    @Override
    public String toString() {
        // Formats as {[id,count],...}, e.g. {[42,3]}; no entries give {}.
        StringBuilder sb = new StringBuilder("{");
        for (Object obj : this.entries) {
            long longValue = ((Long) obj).longValue();
            sb.append('[');
            sb.append(extractId(longValue));
            sb.append(',');
            sb.append(extractCount(longValue));
            sb.append("],");
        }
        if (sb.length() > 1) {
            sb.replace(sb.length() - 1, sb.length(), "}");
        } else {
            sb.append("}");
        }
        return sb.toString();
    }
}
