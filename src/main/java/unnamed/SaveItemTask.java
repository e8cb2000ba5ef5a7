package unnamed;

import android.database.SQLException;

/**
 * Writes one word's favorite flag; only the first argument is used.
 */
final class SaveItemTask extends BackgroundTask <Word, Integer, Boolean>
{
	private final SaveItemListener listener;

	public SaveItemTask( SaveItemListener l )
	{
		listener = l;
	}

	@Override
	public Boolean doInBackground( Word... items )
	{
		Word word = items[0];

		final StatsRepository rs = StatsRepository.getInstance(null);

		publishProgress(10);
		try
		{
			rs.open();
			rs.updateFavorite(word);
			rs.close();
		}
		catch( SQLException e )
		{

		}
		publishProgress(100);

		return word.isSelected();
	}

	@Override
	public void onPostExecute( Boolean values )
	{
		super.onPostExecute(values);

		if( listener != null )
			listener.onItemSaved();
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
	public void onProgressUpdate( Integer... values )
	{
		super.onProgressUpdate(values);
	}
}
