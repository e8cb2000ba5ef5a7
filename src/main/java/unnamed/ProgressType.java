package unnamed;

/**
 * Kinds of progress tracker; each ContentProgress subclass passes its own constant.
 */
public enum ProgressType {
    AT_GAMES,
    AT_CAT,
    AT_WORDS
}
