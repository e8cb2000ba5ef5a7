package unnamed;

/**
 * Types of resource retrieval.
 */
public enum RequestType {

    /**
     * Indicates that the model should query the database for the words to be presented.
     */
    QUERY_DB_FOR_WORDS,

    /**
     * Indicates that the model should load the word sound files.
     */
    LOAD_WORD_SOUND_FILES,

    /**
     * Indicates that the model should load the word image files.
     */
    LOAD_WORD_IMAGE_FILES,

    /**
     * Indicates that the model should query the database for already initialized and present
     * WordStat objects.
     */
    QUERY_DB_FOR_WORDSTATS,

    /**
     * Indicates that the models should try to create the phoneme dictionaries.
     */
    PARSE_PHONEMES,

    /**
     * Indicates that the model should load the words' favorite status.
     */
    LOAD_FAVORITE_STATUS,

}
