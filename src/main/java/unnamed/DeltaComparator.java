package unnamed;

import java.util.Comparator;

/**
 * Orders WeightedItem objects by ascending weight.
 */
final class DeltaComparator implements Comparator {
	public int compareWeights(WeightedItem arg1, WeightedItem arg2) {
		// Weights 3 and 5 give round(-2 × 100) = -200, so the first sorts earlier.
		return Math.round((arg1.weight - arg2.weight) * 100);
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareWeights((WeightedItem) arg0, (WeightedItem) arg1);
	}
}
