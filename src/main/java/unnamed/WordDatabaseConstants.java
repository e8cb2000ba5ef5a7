/*
 * Holds SQL text and settings for the bundled words database. Its Media rows form a parent tree,
 * and its Words rows hold one word for each media item and language. Queries take positional ?
 * parameters, bound in the order they appear. Several queries join Words twice, aliased WordsT/WT
 * and WordsN/WN, to pair the words of two languages for the same media item.
 */
package unnamed;

class WordDatabaseConstants
{
	public static final String QUERY_PLACEHOLDER = "?";
	public static final String WORD_LANGUAGE_CODE = "en";
	public static final int GAMES_ITEM_MID = -2;
	
	public static final String DATABASE_FOLDER = "";
	/**
	 * Expected MD5 hex digest of the asset file; WordsDatabaseHelper recopies the asset when the
	 * file on disk hashes differently.
	 */
	public static final String DATABASE_MD5 = "efd66b812fe5bba4b3082f8883cedb33";
	public static final String LOG_TAG = "WDBManager";
	
	/**
	 * Returns a row only if the first child found for the given item has a child of its own, since
	 * the inner query stops at one child.
	 */
	public static final String QUERY_HAS_NO_GRANDCHILDREN =
		"SELECT MID3 FROM (SELECT Media.MediaID AS MID3, Media.ParentID as PID3 FROM Media)    JOIN (SELECT MID2 FROM Media       JOIN (SELECT Media.MediaID AS MID2, Media.ParentID as PID2 FROM Media) ON PID2 = Media.MediaID          WHERE Media.MediaID = ? LIMIT 1)    ON PID3 = MID2 LIMIT 1 ";
	
	/**
	 * Returns a row only when some Media row has the given parent.
	 */
	public static final String QUERY_HAS_NO_CHILDREN =
		"SELECT Media.MediaID FROM Media WHERE Media.ParentID = ? LIMIT 1 ";
	
	/**
	 * Lists only languages with positive LanguageSupport, sorted alphabetically by name.
	 */
	public static final String SELECT_LANGUAGES =
		"SELECT LanguageID, LanguageCode, LanguageName, LanguageSupport, MinSearchChars, IsRTL FROM Languages WHERE LanguageSupport > 0 ORDER BY LanguageName ASC ";
	
	public static final String QUERY_LANGUAGE_ID =
		"SELECT Languages.LanguageID FROM Languages WHERE Languages.LanguageCode = ? ";
	
	/**
	 * Parameters are the WordsT language, the WordsN language, the parent ID and an exact
	 * difficulty. A media item appears only if it has a word in both languages.
	 */
	public static final String QUERY_SELECT_WORDS_EQUAL =
		"SELECT Media.MediaID, Media.ParentID, WordsT.Word, WordsN.Word, Media.LevelDifficulty, WordsT.Phoneme FROM (SELECT * FROM Words WHERE Words.LanguageID = ?) AS WordsT    JOIN (SELECT * FROM Words WHERE Words.LanguageID = ?) AS WordsN ON WordsT.MediaID = WordsN.MediaID    JOIN Media ON WordsT.MediaID = Media.MediaID WHERE Media.ParentID = ? AND Media.LevelDifficulty == ? ";
	
	/**
	 * Same as the equal query, but difficulty runs from 0 up to the bound, so negative levels are
	 * excluded.
	 */
	public static final String QUERY_SELECT_WORDS_UP_TO =
		"SELECT Media.MediaID, Media.ParentID, WordsT.Word, WordsN.Word, Media.LevelDifficulty, WordsT.Phoneme FROM (SELECT * FROM Words WHERE Words.LanguageID = ?) AS WordsT    JOIN (SELECT * FROM Words WHERE Words.LanguageID = ?) AS WordsN ON WordsT.MediaID = WordsN.MediaID    JOIN Media ON WordsT.MediaID = Media.MediaID WHERE Media.ParentID = ? AND Media.LevelDifficulty <= ? AND Media.LevelDifficulty >= 0";
	
	/**
	 * Covers the parent's children and grandchildren, because the IN list unions the parent ID
	 * itself with its child IDs. Parameters are the parent, the parent again, two language IDs and
	 * the maximum difficulty.
	 */
	public static final String SELECT_WORDS_FOR_PARENT =
		"SELECT M.MediaID, M.ParentID, M.LevelDifficulty, WT.Word, WN.Word FROM (   SELECT MediaID, ParentID, LevelDifficulty     FROM MEDIA AS M1     WHERE M1.ParentID IN     (     SELECT ?           UNION           SELECT MediaID FROM MEDIA WHERE ParentID = ?     ) ) AS M INNER JOIN (     SELECT Word, MediaID       FROM Words AS W1       WHERE W1.LanguageID = ? ) AS WT ON M.MediaID = WT.MediaID INNER JOIN (     SELECT Word, MediaID       FROM Words       WHERE LanguageID = ? ) AS WN ON WT.MediaID = WN.MediaID WHERE M.LevelDifficulty <= ? AND M.LevelDifficulty >= 0";
	
	/**
	 * Pairs the name of each game type in two language codes, ordered by type.
	 */
	public static final String QUERY_GAME_TYPES_WORDS =
		"SELECT GamesT.GameType, GamesT.GameName, GamesN.GameName FROM    (SELECT * FROM Games WHERE Games.LangCode = ?) AS GamesT    JOIN    (SELECT * FROM Games WHERE Games.LangCode = ?) AS GamesN    ON GamesT.GameType = GamesN.GameType ORDER BY(GamesT.GameType) ASC ";
	
	/**
	 * All words of one language code, with each word's difficulty and parent.
	 */
	public static final String QUERY_SELECT_WORDS_BY_LANG =
		"SELECT Words.MediaID, Media.LevelDifficulty, Media.ParentID, Words.Word, Words.Phoneme FROM Words JOIN Languages ON Words.LanguageID = Languages.LanguageID \t\t  JOIN Media ON Words.MediaID = Media.MediaID WHERE Languages.LanguageCode = ? ";
	
	/**
	 * The first ? filters WT and the second filters WN, but WN.Word is selected before WT.Word,
	 * the reverse of the other pair queries.
	 */
	public static final String SELECT_NOTIFICATION_PAIRS =
		"SELECT N.MediaID, M.ParentID, WN.Word, WT.Word, M.LevelDifficulty, WT.Phoneme FROM Notifications AS N JOIN Media AS M ON N.MediaID = M.MediaID JOIN Words AS WT ON M.MediaID = WT.MediaID AND WT.LanguageID = ? JOIN Words AS WN ON WT.MediaID = WN.MediaID AND WN.LanguageID = ? WHERE M.LevelDifficulty = ? ";
	
	/**
	 * Parameters are two language IDs and an exact difficulty, followed by the ID set.
	 */
	public static final String SELECT_WORDS_FOR_IDS_EQUAL =
		"SELECT Media.MediaID, Media.ParentID, WordsT.Word, WordsN.Word, Media.LevelDifficulty, WordsT.Phoneme FROM (SELECT * FROM Words WHERE Words.LanguageID = ?) AS WordsT    JOIN (SELECT * FROM Words WHERE Words.LanguageID = ?) AS WordsN ON WordsT.MediaID = WordsN.MediaID    JOIN Media ON WordsT.MediaID = Media.MediaID WHERE Media.LevelDifficulty = ? AND Media.MediaID IN ?";
	
	/**
	 * Like the one above, but difficulty runs from 0 up to the bound.
	 */
	public static final String SELECT_WORDS_FOR_IDS_UP_TO =
		"SELECT Media.MediaID, Media.ParentID, WordsT.Word, WordsN.Word, Media.LevelDifficulty, WordsT.Phoneme FROM (SELECT * FROM Words WHERE Words.LanguageID = ?) AS WordsT    JOIN (SELECT * FROM Words WHERE Words.LanguageID = ?) AS WordsN ON WordsT.MediaID = WordsN.MediaID    JOIN Media ON WordsT.MediaID = Media.MediaID WHERE Media.LevelDifficulty <= ? AND Media.LevelDifficulty >= 0 AND Media.MediaID IN ?";
	
	/**
	 * IDs of the direct children of the given parent.
	 */
	public static final String SELECT_CHILD_MEDIA_IDS =
		"SELECT Media.MediaID FROM Media WHERE Media.ParentID = ?";
}
