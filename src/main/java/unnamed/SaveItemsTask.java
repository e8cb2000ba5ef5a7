/*
 * Marks a batch of words as favorites through StatsRepository.markFavorites in one background task
 * and calls onItemsSaved when done. Errors reach onError, or are printed when the listener is
 * null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SaveItemsTask extends BackgroundTask <Word, Integer, List<Word>>
{
	private final ItemsSaveListener listener;

	public SaveItemsTask( ItemsSaveListener l )
	{
		listener = l;
	}

	@Override
	public List<Word> doInBackground( Word... items )
	{
		final StatsRepository rs = StatsRepository.getInstance(null);

		// Copies the varargs array into a list, passes it to markFavorites and returns that same
		// list as the result.
		final List<Word> words = new ArrayList<>(items.length);
		Collections.addAll(words, items);

		publishProgress(10);
		rs.open();
		try
		{
			rs.markFavorites(words);
		}
		finally
		{
			rs.close();
		}
		publishProgress(100);

		return words;
	}

	@Override
	public void onFailure( Exception e )
	{
		super.onFailure(e);

		if( listener != null )
			listener.onError(e);
		else
			e.printStackTrace();
	}

	@Override
	public void onPostExecute( List<Word> values )
	{
		super.onPostExecute(values);

		listener.onItemsSaved();
	}

	@Override
	public void onProgressUpdate( Integer... values )
	{
		super.onProgressUpdate(values);
	}
}
