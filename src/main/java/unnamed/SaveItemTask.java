/*
 * Writes one Word's favorite state through StatsRepository.updateFavorite in the background and
 * reports to the listener, which may be null.
 */
package unnamed;

import android.database.SQLException;

final class SaveItemTask extends BackgroundTask <Word, Integer, Boolean>
{
	private final SaveItemListener listener;
	private SQLException error;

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
		}
		catch( SQLException e )
		{
			// The SQL error is kept rather than thrown, so that onPostExecute can route it to
			// onFailure and skip onItemSaved.
			error = e;
		}
		finally
		{
			rs.close();
		}
		publishProgress(100);

		// The result is the word's selected flag, even when the update failed.
		return word.isSelected();
	}

	@Override
	public void onPostExecute( Boolean values )
	{
		super.onPostExecute(values);

		if( error != null )
		{
			onFailure(error);
			return;
		}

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
