/*
 * Builds a quiz word list in the background. The first execute argument is a GameType ordinal and
 * the rest are StudyLevel ordinals. The task collects the entry ids whose status for that game
 * type is one of the chosen levels and reads their words from the word database. It returns at
 * most a difficulty-based number of them, in random order, to the listener's onQueryDone.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

class GenerateItemsTask extends BackgroundTask<Integer, Integer, List<Word>>
{
	private final QueryCallback listener;
	private final SparseArray<StudyState> items;

	public GenerateItemsTask( QueryCallback listener, SparseArray<StudyState> items )
	{
		this.listener = listener;
		this.items = items;
	}

	/**
	 * Maps difficulty 1, 2 and 3 to 50, 75 and 100 words; any other value gives 0.
	 */
	private static int levelLimit( int level )
	{
		switch( level )
		{
			case 1:
				return 50;
			case 2:
				return 75;
			case 3:
				return 100;
		}

		return 0;
	}

	private static List<Word> pickRandom( Set<Integer> ids, int limit )
	{
		WordDatabase db = WordDatabase.getInstance(null);
		db.acquire();
		final List<Word> list;
		try
		{
			list = db.getWordsByIds(ids, true, !AppGlobal.getInstance().getSoundManager().isPrevDiff(), false);
		}
		finally
		{
			db.release();
		}

		// Only a list longer than the limit is shuffled and cut; e.g. 120 words at limit 75 keep
		// 75 random ones, while 40 words come back unshuffled.
		if( list.size() > limit )
		{
			// Shuffle
			Random rand = new Random();
			AppUtils.shuffle(list, rand);
			return list.subList(0, limit);
		}

		return list;
	}

	private Set<Integer> filterBySet( Set<StudyLevel> levels, GameType type )
	{
		Set<Integer> lteIds = new HashSet<>();

		for( int i=0; i < items.size(); i++ )
		{
			StudyState state = items.valueAt(i);
			boolean add = false;

			// For the vocabulary type, an entry qualifies when its status in any other game type,
			// skipping vocabulary and invalid, is one of the requested levels.
			if( type == GameType.GAMETYPE_VOCABULARY )
			{
				for( int j = 0; j < GameType.values().length; j++ )
				{
					if( GameType.values()[j] != GameType.GAMETYPE_VOCABULARY
							&& GameType.values()[j] != GameType.GAMETYPE_INVALID
							&& levels.contains(state.getStatus(GameType.values()[j])) )
					{
						add = true;
						break;
					}
				}
			}
			else
			{
				add = levels.contains(state.getStatus(type));
			}

			if( add )
				lteIds.add(state.getEntryId());
		}

		return lteIds;
	}

	@Override
	public List<Word> doInBackground( Integer... integers )
	{
		GameType gt = GameType.values()[integers[0]];
		Set<StudyLevel> levels = new HashSet<>();
		for( int i=1; i < integers.length; i++ )
			levels.add(StudyLevel.values()[integers[i]]);

		publishProgress(1);
		UserPrefs prefs = AppGlobal.getInstance().getSoundManager();
		final int item_count = levelLimit(prefs.getDifficulty());

		Set<Integer> ids = filterBySet(levels, gt);

		publishProgress(50);

		final List<Word> words = pickRandom(ids, item_count);
		publishProgress(100);

		return words;
	}

	@Override
	public void onFailure( Exception e )
	{
		super.onFailure(e);

		if( listener != null )
			listener.onError(e);
	}

	@Override
	public void onPostExecute( List<Word> tests )
	{
		super.onPostExecute(tests);

		listener.onQueryDone(tests);
	}

	@Override
	public void onProgressUpdate( Integer... values )
	{
		super.onProgressUpdate(values);

		listener.onQueryProgress(values[0]);
	}
}
