/*
 * Sequences the games a player goes through in one stage. Each lesson is a Word from the stage's
 * cached word list, and it is played in several game types, one after another in enum order,
 * before the flow moves to the next word. createDisplay must run first so that lessonStore is set.
 * The public createGame then seeds the lesson, stage and counters, and nextGame and startFirstGame
 * walk forward from that seed. Each created game becomes the active game. Every start except
 * startFirstGame posts a start event to the data store.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class GameFlow {
	/**
	 * Holds the pager from the last private createGame call. It is null when no type matched or
	 * after clearSession.
	 */
	private BaseGamePager currentGame = null;

	private CacheFactory lessonStore = null;
	
	/**
	 * Base of the type rotation in nextGame. It stays fixed within a lesson while typeAttempts
	 * counts how many steps past it the flow has gone.
	 */
	private GameType gameType = GameType.GAMETYPE_INVALID;
	private int lessonId = -1;
	private int stageId = -1;
	private int typeAttempts = 0;
	/**
	 * Offset from the seeded lesson's position in the word list; findNextLesson wraps it with
	 * modulo.
	 */
	private int roundIndex = 0;
	
	/**
	 * Maps the game type to its pager class, stores the pager as current and applies the level.
	 * GAMETYPE_INVALID, or any type that reaches default, leaves game null and ends in
	 * IllegalStateException.
	 */
	private BaseGamePager createGame(GameType gameType, int lessonId,
			int point) {
		BaseGamePager game = null;
		
		IspIndexLoader pfs = AppGlobal.getInstance().getPreferencesManager();

		switch(gameType) {
		case GAMETYPE_FIND_IMAGE :
			game = new FourPageGamePager(lessonId, pfs);
			break;
		case GAMETYPE_LISTEN_CHOOSE :
			game = new FourPageLessonPager(lessonId, pfs);
			break;
		case GAMETYPE_LISTEN_WRITE :
			game = new SinglePageGamePager(lessonId, pfs);
			break;
		case GAMETYPE_CHOOSE_WORD :
			game = new ThreePageGamePager(lessonId, pfs);
			break;
		case GAMETYPE_MATCH_WORDS :
			game = new LockedSinglePageGamePager(lessonId, pfs);
			break;
		case GAMETYPE_VOCABULARY :
			game = new AutoAdvanceGamePager(lessonId, pfs);
			break;
		case GAMETYPE_WRITE_WORD :
			game = new SinglePageAltGamePager(lessonId, pfs);
			break;
		default:
			break;
		}
		
		// Set before the null check, so a failed creation also clears the previous active game.
		setCurrentGame(game);
		
		if (null == game)
			throw new IllegalStateException("No game created");
		
		game.setLevel(point);
		
		return game;
	}

	private static void logGameStart(int stageId, int lessonId, GameType gameType) {
		ProgressStore ds = AppGlobal.getInstance().getDataStore();
		
		ds.post(new GameStartEvent(stageId,lessonId,gameType,true,true,true));
	}
	
	private void setLessonStore(CacheFactory lessonStore) {
		this.lessonStore = lessonStore;
	}
	
	private void setCurrentGame(BaseGamePager game) {
		currentGame = game;
	}
	
	/**
	 * Finds the seeded lesson's word in the stage list (items fetched with argument 2) and returns
	 * the word roundIndex places after it, wrapping around. For example, with 5 words, lessonId at
	 * index 3 and roundIndex 4, (4+3)%5 = 2. Returns null when lessonId is absent, which includes
	 * an empty list. Needs lessonStore set by createDisplay.
	 */
	private Word findNextLesson() {
		List<Word> words = lessonStore.getCache().getItems(stageId, 2);
		
		// Search the current word
		int idx = 0;
		while(idx < words.size() && words.get(idx).id != lessonId) {
			idx++;
		}
		if (idx == words.size()) {
			return null;
		} else {
			int newIdx = (roundIndex+idx) % words.size();
			return words.get(newIdx);
		}
	}
	
	public CacheFactory createDisplay(Context ctx, int stageId) {
		IspIndexLoader pfm = AppGlobal.getInstance().getPreferencesManager();
		CacheFactory lessonStore = new CacheFactory(ctx.getApplicationContext(),stageId, pfm);
		setLessonStore(lessonStore);
		return lessonStore;
	}
	
	/**
	 * Moves either to the next game type of the same lesson or, once the types run out, to the
	 * next lesson starting at the vocabulary game. Returns null when the lesson cannot be found or
	 * no further lesson remains.
	 */
	public BaseGamePager nextGame() {
		BaseGamePager nextGame = null;
		
		if(hasNextGameType()) {
			// Same lesson, different type of game
			typeAttempts++;
			// Ordinals step one at a time from the fixed base type. For example, with 8 enum
			// values, base ordinal 6 and typeAttempts 3, ord is (3+6)%8 = 1.
			int ord = (typeAttempts+gameType.ordinal()) % GameType.values().length;
			// GAMETYPE_INVALID is never played; one extra step moves past it.
			if (GameType.values()[ord] == GameType.GAMETYPE_INVALID) {
				// Skip to the next one
				typeAttempts++;
				ord = (typeAttempts+gameType.ordinal()) % GameType.values().length;
			}
			GameType nextGameType = GameType.values()[ord];

			Word nextLesson = findNextLesson();
			if (nextLesson == null) {
				nextGame = null;
			} else {
				nextGame = createGame(nextGameType, nextLesson.id,-1);
				logGameStart(stageId, nextLesson.id, nextGameType);
			}
		} else {
			// Next lesson
			typeAttempts = 0;
			// Resetting the base type means the next lesson's rotation counts from the vocabulary
			// ordinal.
			gameType = GameType.GAMETYPE_VOCABULARY;
			
			if(!hasNextLesson()) {
				nextGame = null;
			} else {
				// lessonId keeps its seeded value, so raising roundIndex picks the word one
				// further along from that seed.
				roundIndex++;
				Word nextLesson = findNextLesson();
				if (nextLesson == null) {
					nextGame = null;
				} else {
					nextGame = createGame(gameType, nextLesson.id,-1);
					logGameStart(stageId, nextLesson.id, gameType);
				}
			}
		}
		return nextGame;
	}

	/**
	 * Restarts at the vocabulary game for the word at the current roundIndex offset, without
	 * posting a start event. Returns null if the lesson is not in the stage list.
	 */
	public BaseGamePager startFirstGame() {
		
		typeAttempts = 0;
		gameType = GameType.GAMETYPE_VOCABULARY;
		
		Word firstLesson = findNextLesson();
		if (firstLesson == null)
			return null;
		return createGame(gameType, firstLesson.id, -1);
	}

	/**
	 * Seeds the flow: stores lesson, stage and type and zeros both counters, then creates the game
	 * and posts its start event. Later nextGame calls count from these values.
	 */
	public BaseGamePager createGame(GameType gameType, int lessonId,
			int stageId, int point) {
		this.gameType = gameType;
		this.lessonId = lessonId;
		this.stageId = stageId;
		this.roundIndex = 0;
		this.typeAttempts = 0;
		
		BaseGamePager ret = createGame(gameType, lessonId, point);
		logGameStart(stageId, lessonId, gameType);

		return ret;
	}

	/**
	 * False once typeAttempts+1 reaches the enum size. It is also false one step earlier when that
	 * last remaining step would land on GAMETYPE_INVALID. For example, with 8 values and
	 * typeAttempts 6, it checks ordinal (7+base)%8.
	 */
	public boolean hasNextGameType() {
		boolean retOk = true;
		
		if((typeAttempts+1) >= GameType.values().length) {
			retOk = false;
		} else if ((typeAttempts+2) >= GameType.values().length) {
			int ord = (1+typeAttempts+gameType.ordinal()) % GameType.values().length;
			if (GameType.values()[ord] == GameType.GAMETYPE_INVALID) {
				retOk = false;
			}
		}
		
		return retOk;
	}
	
	/**
	 * True while roundIndex is below the list's last index, so one seed allows at most size-1
	 * lesson advances. An empty list gives 0 < -1, which is false.
	 */
	public boolean hasNextLesson() {
		List<Word> words = lessonStore.getCache().getItems(stageId, 2);
		return roundIndex < (words.size()-1);
	}

	/** Every game type of the current lesson has been played. */
	public boolean isLevelFinished() {
		return !hasNextGameType();
	}

	/** Another game type of the current lesson follows; false when the lesson is not in its stage. */
	public boolean hasNextLevel() {
		return hasNextGameType() && findNextLesson() != null;
	}

	/** After a finished lesson: whether a next lesson of the stage can be played. */
	public boolean isScatterAvailable() {
		return hasNextLesson();
	}

	/** Within a lesson: whether a game of another type can be played. */
	public boolean isLessonScatterAvailable() {
		return hasNextGameType();
	}

	public BaseGamePager createScatterGame() {
		return nextGame();
	}

	/** The lesson the scatter game plays. */
	public Word getScatterCategory() {
		return findNextLesson();
	}

	public BaseGamePager createBonusGame() {
		return startFirstGame();
	}

	public BaseGamePager getActiveGame() {
		return currentGame;
	}

	/**
	 * Resets the active game before dropping it; does nothing when none is active.
	 */
	public void clearSession() {
		if (currentGame != null) {
			currentGame.reset();
			currentGame = null;
		}
	}

	public CacheFactory getCacheFactory() {
		return lessonStore;
	}

	/**
	 * Calls start() on the store and then releases it. A second call does nothing, and lesson
	 * lookups need createDisplay again.
	 */
	public void reset() {
		if (null != lessonStore) {
			lessonStore.start();
			System.gc();
			lessonStore = null;
		}
	}
}
