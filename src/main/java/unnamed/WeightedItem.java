package unnamed;

/**
 * An item with its random draw and its weight, as sorted by {@link AppUtils#weightedShuffle}.
 */
final class WeightedItem {
    final Object item;
    final int delta;
    final int weight;

    WeightedItem(Object item, int delta, int weight) {
        this.item = item;
        this.delta = delta;
        this.weight = weight;
    }
}
