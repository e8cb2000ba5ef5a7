/*
 * Runs a background scan of the shared study-state array and keeps only the states whose source id
 * equals the filter value given to execute. It passes the result, keyed by entry id, to the
 * listener's onResult. Failures go to the listener's onError, or are printed when the listener is
 * null.
 */
package unnamed;

import android.util.SparseArray;

final class FilterItemsTask extends BackgroundTask <Integer, Integer, SparseArray<StudyState>>
{
	private final SparseLoadListener listener;
	private final SparseArray<StudyState> items;

	public FilterItemsTask( SparseLoadListener l, SparseArray<StudyState> items )
	{
		listener = l;
		this.items = items;
	}

	@Override
	public SparseArray<StudyState> doInBackground( Integer... level )
	{
		int filter = level[0];

		publishProgress(10);

		SparseArray<StudyState> list = new SparseArray<>();
		for( int i=0; i < items.size(); i++ )
		{
			StudyState state = items.valueAt(i);
			if( state != null && state.getSourceId() == filter )
			{
				// Stores a new StudyState built from the match, not the shared object itself.
				StudyState item = new StudyState(state);
				list.put(state.getEntryId(), item);
			}
		}

		publishProgress(100);

		return list;
	}

	@Override
	public void onPostExecute( SparseArray<StudyState> values )
	{
		super.onPostExecute(values);

		listener.onResult(values);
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

		listener.onLoadProgress(values[0]);
	}
}
