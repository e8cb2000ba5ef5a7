package unnamed;

/**
 * Selects which query WordQueryTask runs in the background.
 */
public enum QueryType {
    QUERY_WORDS_WITH_PARENT,
    QUERY_NODES_FROM_ROOT,
    QUERY_WORDS_IN_CATEGORY
}
