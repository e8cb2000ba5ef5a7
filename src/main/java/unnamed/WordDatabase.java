/*
 * Wraps one shared word database opened through DatabaseManager and turns query rows into Word,
 * LanguageInfo and pair objects. getInstance sets the database up on first use and needs a
 * non-null context until then, while acquire and release count users and close the helper when the
 * count reaches zero. Queries are built by substituting text into placeholders in runQuery; most
 * first look up language ids with QUERY_LANGUAGE_ID and read the UI language and difficulty cap
 * from the sound manager, and some add per-row queries for child flags or parents.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class WordDatabase
{
	/**
	 * Number of acquire calls not yet matched by release; reset to 0 in initDatabase, and release
	 * sets it back to 0 whenever it drops to 0 or below.
	 */
	private volatile int openCount;
	private DatabaseManager manager;
	/**
	 * Set in getInstance so later calls skip setup.
	 */
	private volatile boolean dbInitialized = false;
	
	/**
	 * The word language is fixed at construction, while the UI language is read afresh for each
	 * query.
	 */
	private final String languageCode;

	// ------------------------------------------------------------------------

	public synchronized boolean acquire()
	{
		// The caller is counted even when no database is available, so every acquire still needs a
		// matching release; the result is true only when a database exists.
		openCount++;
		if (manager.getDatabase() != null) {
			return true;
		}
		return false;
	}
	
	public synchronized void release()
	{
		openCount--;
		
		// At zero the helper is closed; resetting to 0 keeps an unmatched release from leaving a
		// negative count, e.g. 0, then release gives -1, then 0.
		if (openCount <= 0) {
			manager.closeHelper();
			openCount = 0;
		}
	}
	
	// ------------------------------------------------------------------------
	
	/* arguments are substituted into the query text, they are not bound */
	private Cursor runQuery(final String query, String args[])
	{
		final StringBuilder completeQuery = new StringBuilder(query);
		
		// Each arg replaces one character at the first remaining placeholder, in order; once no
		// placeholder remains, further args are ignored. E.g. two placeholders with args 5 and 7
		// yield 5 then 7 in their positions.
		for (int index = 0; args != null && index < args.length; index++) {
			int nextIndex = completeQuery.indexOf(WordDatabaseConstants.QUERY_PLACEHOLDER);
			
			if (nextIndex < 0) {
				break;
			}
			
			completeQuery.replace(nextIndex, nextIndex + 1, args[index]);
		}
		
		return manager.getDatabase().rawQuery(completeQuery.toString(), null);
	}
	
	private String queryFirstString(final String query, String args[])
	{
		final Cursor cursor =
			runQuery(query, args);
	
		String result = null;
	
		try {
			// Returns column 0 of the first row, or null when there are no rows; the cursor is
			// closed either way.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getString(0);		
			}
		} finally {
			cursor.close();
		}
		
		return result;
	}
	
	// ------------------------------------------------------------------------
	
	private static int getMaxDifficulty()
	{
		// Read on each call, so the current setting applies to every query.
		return AppGlobal.getInstance().getSoundManager().getDifficulty();
	}

	private static String getUiLanguageCode()
	{
		return AppGlobal.getInstance().getSoundManager().getLangCode();
	}

	/* wraps a value into an SQL string literal, escaping embedded quotes */
	private static String quoteLiteral(final String value)
	{
		// E.g. O'Neil becomes 'O''Neil'; a null value becomes the literal 'null' through
		// String.valueOf.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private static String
	blobToString(byte[] blob)
	{
		// A null blob becomes the four-letter text null, not a null reference.
		String result = (blob != null ?
			new String(blob, Charset.forName("UTF-8"))
			: "null");
		
		/* strips a trailing NUL terminator */
		if (result.length() > 0 && result.charAt(result.length() - 1) == 0) {
			result = result.substring(0, result.length() - 1);
		}
		
		return result;
	}
	
	private static String
	setToSqlList(Set <Integer> set)
	{
		final StringBuilder builder = new StringBuilder("( ");
		
		for (Integer val : set) {
			builder.append(val).append(',');
		}
		// Replaces the last comma with ')', e.g. {3,5} gives "( 3,5)"; an empty set has no comma,
		// so the space turns into ')' and gives "()".
		builder.setCharAt(builder.length() - 1, ')');
		
		return builder.toString();
	}

	// ------------------------------------------------------------------------

	private Word readMediaItem(final Cursor cursor)
	{
		// Columns here: 0 id, 1 difficulty, 2 parent id, 3 text, 4 phoneme; each row also runs two
		// child-check queries.
		final int mediaItemId = cursor.getInt(0);
		final int levelDifficulty = cursor.getInt(1);
		final int parentId = cursor.getInt(2);
		final String text =
			blobToString(cursor.getBlob(3));
		final String phoneme =
			blobToString(cursor.getBlob(4));
		
		final Word word = new Word(mediaItemId, parentId,
			"", text, levelDifficulty, hasNoGrandchildren(mediaItemId), hasNoChildren(mediaItemId));
		word.normalizedText = phoneme;
		
		return word;
	}
	
	private Word readMediaItemWithLevel(final Cursor cursor, final boolean needNormalized)
	{
		// Column order differs from readMediaItem: 0 id, 1 parent id, 2 text, 3 normalized text, 4
		// difficulty, and 5 phoneme, read only when needNormalized is set.
		final int mediaItemId = cursor.getInt(0);
		final int parentId = cursor.getInt(1);
		final String text =
			blobToString(cursor.getBlob(2));
		final String normalizedText =
			blobToString(cursor.getBlob(3));			
		final int levelDifficulty = cursor.getInt(4);
		
		final Word word = new Word(mediaItemId, parentId,
			text, normalizedText,
			levelDifficulty, hasNoGrandchildren(cursor.getInt(0)), hasNoChildren(cursor.getInt(0)));
		
		if (needNormalized) {
			final String phoneme =
				blobToString(cursor.getBlob(5));
			
			// With phonemes shown, the phoneme becomes the display text and the text moves to
			// normalizedText, dropping the column 3 value; otherwise the phoneme replaces
			// normalizedText.
			if (AppGlobal.getInstance().getSoundManager().isPhonemeShown()) {
				word.normalizedText = word.text;
				word.text = phoneme;
			}
			else {
				word.normalizedText = phoneme;
			}
		}
		
		return word;
	}
	
	// ------------------------------------------------------------------------
	
	private boolean hasNoGrandchildren(int mediaId)
	{
		final String[] args = {
			Integer.toString(mediaId)
			};
				
		final String result = queryFirstString(WordDatabaseConstants.QUERY_HAS_NO_GRANDCHILDREN, args);
		// Any row counts as a match, so only no row, a null result, means the node has no
		// grandchildren.
		return result == null;
	}
	
	private boolean hasNoChildren(int mediaId)
	{
		final String[] args = {
				Integer.toString(mediaId)
				};
				
		final String result = queryFirstString(WordDatabaseConstants.QUERY_HAS_NO_CHILDREN, args);
		// Same rule as hasNoGrandchildren, applied to the child query.
		return result == null;
	}
	
	public List <LanguageInfo> getLanguages()
	{
		final Cursor cursor =
			runQuery(WordDatabaseConstants.SELECT_LANGUAGES, null);
		
		List <LanguageInfo> result;
		try {
			// Returns null rather than an empty list when no language rows exist; the finally
			// still closes the cursor.
			if (cursor.getCount() == 0) {
				return null;
			}

			result = new ArrayList <LanguageInfo> (cursor.getCount());
			cursor.moveToFirst();
			
			do {
				final int languageId = cursor.getInt(0);
				final String languageCode = cursor.getString(1);
				final String languageName =
					blobToString(cursor.getBlob(2));
				final int languageSupport = cursor.getInt(3);
				final int minSearchChars = cursor.getInt(4);
				// Any non-zero integer in column 5 means right-to-left.
				final boolean isRTL = cursor.getInt(5) != 0;
				
				result.add(new LanguageInfo(
					languageId, languageCode, languageName,
					languageSupport, minSearchChars, isRTL));							
			} while (cursor.moveToNext());
		} finally {
			cursor.close();
		}
		
		return result;
	}

	public List <Word> getWords(final int parentId, final boolean withNormalizedText, final boolean exactLevel)
	{
		// The games node is answered with game-type entries instead of words; that path returns
		// null when no game types exist.
		if (parentId == WordDatabaseConstants.GAMES_ITEM_MID) {
			return getGameTypes(parentId);
		}
		String query = (exactLevel ? WordDatabaseConstants.QUERY_SELECT_WORDS_EQUAL : WordDatabaseConstants.QUERY_SELECT_WORDS_UP_TO);
		
		// Order must follow the query's placeholders: word language id, UI language id, parent id,
		// difficulty cap; each language id costs one lookup query.
		final String[] args = {
			queryFirstString(WordDatabaseConstants.QUERY_LANGUAGE_ID, new String[]{ "'" + languageCode + "'" }),
			queryFirstString(WordDatabaseConstants.QUERY_LANGUAGE_ID, new String[]{ "'" + getUiLanguageCode() + "'" }),
			Integer.toString(parentId),
			Integer.toString(getMaxDifficulty())
			};
		
		final Cursor cursor = runQuery(query, args);
		final List <Word> result = new ArrayList <Word> ();
		
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
		
		try {
			if (cursor.getCount() == 0) {
				cursor.close();
				return result;
			}
			
			cursor.moveToFirst();
			
			do {
				result.add(readMediaItemWithLevel(cursor, withNormalizedText));
			} while (cursor.moveToNext());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	public List <Word> getWordsForParent(final int parentId)
	{
		// Returns null for the games node, whereas getWords lists game types there.
		if (parentId == WordDatabaseConstants.GAMES_ITEM_MID) {
			return null;
		}
		
		// Parent id appears twice, then word language id, UI language id and difficulty cap, in
		// the order SELECT_WORDS_FOR_PARENT consumes placeholders.
		final String[] args = {
			Integer.toString(parentId),
			Integer.toString(parentId),
			queryFirstString(WordDatabaseConstants.QUERY_LANGUAGE_ID, new String[]{ "'" + languageCode + "'" }),
			queryFirstString(WordDatabaseConstants.QUERY_LANGUAGE_ID, new String[]{ "'" + getUiLanguageCode() + "'" }),
			Integer.toString(getMaxDifficulty())
			};
		
		Cursor cursor = runQuery(WordDatabaseConstants.SELECT_WORDS_FOR_PARENT, args);
		
		final List <Word> result = new ArrayList <Word> ();
		
		try {
			if (cursor.getCount() == 0) {
				return result;
			}
			
			cursor.moveToFirst();
			
			do {
				final int mediaItemId = cursor.getInt(0);
				final int itemParentId = cursor.getInt(1);
				final int levelDifficulty = cursor.getInt(2);
				final String text =
					blobToString(cursor.getBlob(3));
				final String normalizedText =
					blobToString(cursor.getBlob(4));
				
				// Child flags are fixed to true and false here, so no per-row child queries run.
				result.add(new Word(mediaItemId, itemParentId,
					text, normalizedText, levelDifficulty, true, false));
			} while (cursor.moveToNext());
			
			// Game types are appended after the words only when at least one word row exists,
			// because an empty result returns early.
			final List <Word> gameTypes = getGameTypes(WordDatabaseConstants.GAMES_ITEM_MID);
			
			if (gameTypes != null) {
				result.addAll(gameTypes);
			}
		} finally {
			cursor.close();
		}
		
		return result;
	}
	
	private List <Word> getGameTypes(final int parentId)
	{
		// Passes the quoted language codes themselves rather than ids from QUERY_LANGUAGE_ID.
		final Cursor cursor = runQuery(WordDatabaseConstants.QUERY_GAME_TYPES_WORDS,
			new String[]{ "'" + languageCode + "'", "'" + getUiLanguageCode() + "'" });
		
		List <Word> result = null;
		
		try {
			if (cursor.getCount() == 0) {
				return null;
			}
			
			result = new ArrayList <Word> (cursor.getCount());
			cursor.moveToFirst();
			
			do {
				int gameType = cursor.getInt(0);
				String text =
					blobToString(cursor.getBlob(1));
				String aliasedText =
					blobToString(cursor.getBlob(2));
				
				// Each game type becomes a Word under parentId with difficulty 0 and child flags
				// true and false; text and aliased text come from columns 1 and 2.
				result.add(new Word(gameType, parentId,
					text, aliasedText, 0, true, false));
			} while (cursor.moveToNext());
		} finally {
			cursor.close();
		}
		
		return result;
	}
	
	public List <Word> getWordsByLanguage(final String language)
	{
		// Here the code goes through quoteLiteral, so embedded quotes are doubled.
		final String[] args = {
				quoteLiteral(language)
				};
				
		Cursor cursor = runQuery(WordDatabaseConstants.QUERY_SELECT_WORDS_BY_LANG, args);
		List <Word> result = new ArrayList <Word> ();
		
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			
			return result;
		}
		
		try {
			if (cursor.getCount() == 0) {
				cursor.close();
				return result;
			}
			
			cursor.moveToFirst();
			
			do {
				// Uses readMediaItem's column layout, not readMediaItemWithLevel's.
				result.add(readMediaItem(cursor));
			} while (cursor.moveToNext());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	public List <Pair <Word, Integer>> getNotificationPairs(
		final String lastLanguage, final String firstLanguage, final int notificationLevel)
	{		
		// Placeholder order is first-language id, last-language id, then level; PairLoadTask
		// passes "en" as firstLanguage and the UI language as lastLanguage.
		final String[] args = {
				queryFirstString(WordDatabaseConstants.QUERY_LANGUAGE_ID, new String[]{ quoteLiteral(firstLanguage) }),
				queryFirstString(WordDatabaseConstants.QUERY_LANGUAGE_ID, new String[]{ quoteLiteral(lastLanguage) }),
				Integer.toString(notificationLevel)
				};
		
		Cursor cursor = runQuery(WordDatabaseConstants.SELECT_NOTIFICATION_PAIRS, args);
		List <Pair <Word, Integer> > result =
			new ArrayList <Pair <Word, Integer> > ();
			
		try {
			if (cursor.getCount() == 0) {
				return result;
			}
			cursor.moveToFirst();
			
			do {
				final int mediaItemId = cursor.getInt(0);
				final int itemParentId = cursor.getInt(1);
				final String lastWord =
					blobToString(cursor.getBlob(2));
				final String firstWord =
					blobToString(cursor.getBlob(3));
				final int levelDifficulty = cursor.getInt(4);
				// One extra lookup per row fetches the parent's parent; if that row is missing,
				// queryFirstString returns null and Integer.valueOf throws NumberFormatException.
				final int grandParentId =
					Integer.valueOf(queryFirstString("SELECT ParentID FROM Media WHERE MediaID = ? ", new String[]{ Integer.toString(itemParentId) }));
				
				// firstWord fills the text argument and lastWord the normalized one, the reverse
				// of their column order.
				final Word word = new Word(mediaItemId, itemParentId,
					firstWord, lastWord, levelDifficulty, true, false);
				result.add(new Pair <Word, Integer> (word, grandParentId));
			} while (cursor.moveToNext());
		} finally {
			cursor.close();
		}
		
		return result;
	}
	
	public List <Word> getWordsByIds(final Set <Integer> idList, final boolean withNormalizedText, final boolean exactLevel, final boolean gameMode)
	{
		// The id set is inlined through setToSqlList as the last placeholder.
		final String[] args = {
			queryFirstString(WordDatabaseConstants.QUERY_LANGUAGE_ID, new String[]{ "'" + languageCode + "'" }),
			queryFirstString(WordDatabaseConstants.QUERY_LANGUAGE_ID, new String[]{ "'" + getUiLanguageCode() + "'" }),
			Integer.toString(gameMode ? 3 : getMaxDifficulty()),
			setToSqlList(idList)
			};
		
		final Cursor cursor = runQuery(
			(exactLevel ? WordDatabaseConstants.SELECT_WORDS_FOR_IDS_EQUAL : WordDatabaseConstants.SELECT_WORDS_FOR_IDS_UP_TO), args);
		final List <Word> result = new ArrayList <Word> ();
		
		if (cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
		
		try {
			if (cursor.getCount() == 0) {
				cursor.close();
				return result;
			}
			cursor.moveToFirst();
			
			do {
				result.add(readMediaItemWithLevel(cursor, withNormalizedText));
			} while (cursor.moveToNext());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	public List <Integer> getChildMediaIds(final int parent)
	{
		final Cursor cursor = runQuery(WordDatabaseConstants.SELECT_CHILD_MEDIA_IDS, new String[]{
			Integer.toString(parent)
		});
		final List <Integer> childIdList = new ArrayList <Integer> ();
		
		try {
			// No child rows give an empty list, not null.
			if (cursor.getCount() == 0) {
				return childIdList;
			}
			cursor.moveToFirst();
			
			do {
				childIdList.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		} finally {
			cursor.close();
		}
		
		return childIdList;
	}
	
	// ------------------------------------------------------------------------
	
	public static synchronized WordDatabase getInstance(final Context context)
	{
		// Before setup, a null context throws IllegalStateException; afterwards any context, null
		// included, just returns the shared instance.
		if (WordDatabaseHolder.instance.dbInitialized == false) {
			if (context == null) {
				throw new IllegalStateException("database initialization attempt with null context");
			}
			
			WordDatabaseHolder.instance.dbInitialized = true;
			WordDatabaseHolder.instance.initDatabase(context);
		}
		
		return WordDatabaseHolder.instance; 
	}
	
	// ------------------------------------------------------------------------
	
	WordDatabase()
	{
		languageCode = WordDatabaseConstants.WORD_LANGUAGE_CODE;
	}
	
	private void initDatabase(final Context context)
	{
		this.openCount = 0;
		// The manager gets the application context, so a passed activity is not retained by it.
		final Context appContext = context.getApplicationContext();
		
		manager = new DatabaseManager(
			appContext, DatabaseType.DB_WORDS,
			"FELData.db", 29
		);
		// prepare runs inside getInstance, so the database is set up before the instance is first
		// returned.
		manager.prepare();
	}

}
