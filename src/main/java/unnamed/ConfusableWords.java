package unnamed;

/**
 * Word lists used when words are cleaned up for the games.
 */
final class ConfusableWords {
    /** Words after a ',' or '/' in an entry that the spelling games leave visible. */
    static final String[] WORDS = { "sb", "sth" };

    /** Leading articles and particles that Word.stripPrefix removes. */
    static final String[] prefixes = { "to ", "the ", "a ", "an " };

    /** Megabytes of each sound pack, by difficulty (1 to 3) and version (0, 1). */
    static final int[][] SOUND_DATA_SIZES = { { 1, 1 }, { 1, 1 }, { 1, 1 } };
    static final int[][] SOUND_PATCH_SIZES = { { 1, 1 }, { 1, 1 }, { 1, 1 } };

    private ConfusableWords() {
    }
}
