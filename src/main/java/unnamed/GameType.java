package unnamed;

/**
 * The games. Ordinals are the GameType ids of the words database's Games table; GAMETYPE_INVALID
 * stays first (GameRecord and the saved JSON index by ordinal).
 */
public enum GameType {
    GAMETYPE_INVALID,
    GAMETYPE_FIND_IMAGE,
    GAMETYPE_LISTEN_CHOOSE,
    GAMETYPE_LISTEN_WRITE,
    GAMETYPE_CHOOSE_WORD,
    GAMETYPE_MATCH_WORDS,
    GAMETYPE_VOCABULARY,
    GAMETYPE_WRITE_WORD
}
