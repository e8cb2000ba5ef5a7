/*
 * Loads, in the background, the favorite ids that StatsRepository returns for the given level and
 * reads their words from the word database. It returns at most a difficulty-based number of them,
 * in random order, to the listener's onQueryDone. The limit field holds that level, while the word
 * count comes from the user's difficulty.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

class RandomItemsTask extends BackgroundTask<Integer, Integer, List<Word>>
{
	private final QueryCallback source;
	private final int limit;

	public RandomItemsTask( QueryCallback listener, int level )
	{
		source = listener;
		limit = level;
	}

	private static List<Word> pickRandom( Set<Integer> ids, int limit )
	{
		WordDatabase db = WordDatabase.getInstance(null);
		db.acquire();
		final List<Word> list;
		try
		{
			list = db.getWordsByIds(ids, true, false, true);
		}
		finally
		{
			db.release();
		}

		// With a difficulty outside 1 to 3 the count is 0, so any non-empty list is cut to an
		// empty one.
		if( list.size() > limit )
		{
			// Shuffle
			Random rand = new Random();
			AppUtils.shuffle(list, rand);
			return list.subList(0, limit);
		}

		return list;
	}

	private Set<Integer> loadIds( int level )
	{
		Set<Integer> ids = new HashSet<>();

		StatsRepository rs = StatsRepository.getInstance(null);
		rs.open();
		List<Integer> favorites;
		try
		{
			favorites = rs.loadFavoriteIds(level);
		}
		finally
		{
			rs.close();
		}
		// Copying the ids into a set drops duplicates.
		ids.addAll(favorites);

		return ids;
	}

	/**
	 * Same mapping as in GenerateItemsTask: difficulty 1, 2 and 3 give 50, 75 and 100.
	 */
	private static int limitForLevel( int level )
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

	@Override
	public List<Word> doInBackground( Integer... params )
	{
		publishProgress(1);

		UserPrefs prefs = AppGlobal.getInstance().getSoundManager();
		int item_count = prefs.getDifficulty();
		item_count = limitForLevel(item_count);

		Set<Integer> ids = loadIds(limit);

		publishProgress(50);

		final List<Word> words = pickRandom(ids, item_count);

		publishProgress(100);
		return words;
	}

	@Override
	public void onFailure( Exception e )
	{
		super.onFailure(e);

		if( source != null )
			source.onError(e);
	}

	@Override
	public void onPostExecute( List<Word> tests )
	{
		super.onPostExecute(tests);

		source.onQueryDone(tests);
	}

	@Override
	public void onProgressUpdate( Integer... values )
	{
		super.onProgressUpdate(values);

		source.onQueryProgress(values[0]);
	}
}
