/*
 * Starts a background pick of one word pair using a single weighted picker.
 */
package unnamed;

public class PairLoader {
    public static void loadPair(PairLoadListener pairLoadListener, WeightedPicker weightedPicker) {
        new PairLoadTask(pairLoadListener).execute(new WeightedPicker[]{weightedPicker});
    }
}
