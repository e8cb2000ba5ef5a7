/*
 * Owns the sparse array of study states keyed by entry id and hands it to the filter and
 * generation tasks, which read it in the background. mergeItems and findNewItems write into it and
 * skip states whose entry id WordQueries.isWordId accepts. startGeneration cancels the previous
 * GenerateItemsTask before starting a new one.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ItemStore
{
	private SparseArray<StudyState> items;
	private GenerateItemsTask currentTask;

	public ItemStore( SparseArray<StudyState> loadedItems )
	{
		items = loadedItems;
	}

	public SparseArray<StudyState> getItems()
	{
		return items;
	}

	public SparseArray<StudyState> collectItems( List<Word> loadedItems )
	{
		SparseArray<StudyState> collected = new SparseArray<>(loadedItems.size());

		for (Word item : loadedItems)
			collected.put(item.id, items.get(item.id));

		return collected;
	}

	/**
	 * Copies the given states into the underlying collection and reports how many of
	 * them became fully correct
	 *
	 * @param other the changed states
	 */
	public void mergeItems( SparseArray<StudyState> other )
	{
		int mastered = 0;

		for( int i = 0; i < other.size(); i++ )
		{
			StudyState state = other.valueAt(i);

			if( state != null && !WordQueries.isWordId(state.getEntryId()) )
			{
				StudyState old = items.get(other.keyAt(i));

				// A state counts as newly mastered only when it is all correct now and the stored
				// one was absent or not all correct; e.g. two such states add 2 to the launch
				// statistics.
				if (state.isAllCorrect() && (old == null || !old.isAllCorrect()))
					++mastered;

				items.put(other.keyAt(i), other.valueAt(i));
			}
		}

		StatisticsManager tracker = AppGlobal.getInstance().getTrackingManager();
		tracker.getLaunchStats().addMastered(mastered);
	}

	public void loadItems( SparseLoadListener listener, int level )
	{
		new FilterItemsTask(listener, items).execute(level);
	}

	public void startGeneration( List<StudyLevel> levels, GameType type, QueryCallback listener )
	{
		if( currentTask != null )
		{
			currentTask.cancel(true);
		}

		// Slot 0 holds the game type ordinal and slots 1 to n hold the level ordinals, the layout
		// GenerateItemsTask.doInBackground reads.
		Integer[] filter = new Integer[levels.size()+1];

		filter[0] = type.ordinal();
		for( int i=1; i < levels.size()+1; i++ )
			filter[i] = levels.get(i-1).ordinal();

		currentTask = new GenerateItemsTask(listener, items);
		currentTask.execute(filter);
	}

	public List<StudyState> findNewItems( SparseArray<StudyState> loaded )
	{
		List<StudyState> added = new ArrayList<>();

		for( int i = 0; i < loaded.size(); i++ )
		{
			StudyState state = loaded.valueAt(i);

			if( state != null && !WordQueries.isWordId(state.getEntryId()) )
			{
				StudyState old = items.get(state.getEntryId());

				if( old != null )
				{
					if( old.mergeFrom(state) )
						added.add(old);
				}
				else
				{
					items.put(state.getEntryId(), state);
					added.add(state);
				}
			}
		}

		return added;
	}
}
