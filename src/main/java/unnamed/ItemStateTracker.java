/*
 * Keeps an in-memory map from node id to FavoriteEntry and writes each change through
 * SaveItemTask. The constructor fills the map through updateItems while loaded is false, so the
 * initial items are not written back. Once loaded is true, diffItems and updateItems save each
 * entry they change. saveItems and loadRandomItems only start background tasks.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ItemStateTracker
{
	private SparseArray<FavoriteEntry> items;
	/**
	 * False only while the constructor runs; it gates the write-back in diffItems and updateItems.
	 */
	private boolean loaded;

	public ItemStateTracker( List<Word> loadedItems )
	{
		items = new SparseArray<>();
		loaded = false;

		updateItems(loadedItems);

		loaded = true;
	}

	public static void loadRandomItems( QueryCallback listener, int level )
	{
		new RandomItemsTask(listener, level).execute();
	}

	public SparseArray<FavoriteEntry> getItems()
	{
		return items;
	}

	/**
	 * Adds enabled nodes that are not tracked yet and removes tracked nodes that got
	 * disabled; returns the nodes that changed
	 *
	 * @param other the selected items
	 */
	public List<FavoriteEntry> diffItems( SparseArray<FavoriteEntry> other )
	{
		List<FavoriteEntry> changed = new ArrayList<>();

		if( other != null )
		{
			for( int i = 0; i < other.size(); i++ )
			{
				FavoriteEntry node = other.valueAt(i);
				FavoriteEntry old = items.get(node.getNodeId());

				if( old == null )
				{
					if( node.isEnabled() )
						items.put(node.getNodeId(), node);
					// A new node is reported as changed even when it is disabled and so was not
					// added.
					changed.add(node);
				}
				else if (!node.isEnabled())
				{
					old.setEnabled(false);
					items.remove(old.getNodeId());
					changed.add(old);
				}
			}

			if( loaded )
			{
				for( FavoriteEntry node : changed )
				{
					// Builds a minimal Word from the node's id and parent id so that saveItem can
					// store its enabled flag.
					Word word = new Word(node.getNodeId(), 0, "", "", node.getParentId(), false, true);
					word.setSelected(node.isEnabled());
					saveItem(null, word);
				}
			}
		}
		return changed;
	}

	public void saveItems( ItemsSaveListener listener, List<Word> changed )
	{
		Word[] items = new Word[changed.size()];
		for( int i = 0; i < changed.size(); i++ )
			items[i] = changed.get(i);

		new SaveItemsTask(listener).execute(items);
	}

	public void saveItem( SaveItemListener listener, Word item )
	{
		FavoriteEntry node = items.get(item.id);

		if( node == null )
			items.put(item.id, new FavoriteEntry(item.id, item.parentId, item.isSelected()));
		else
			node.setEnabled(item.isSelected());

		new SaveItemTask(listener).execute(item);
	}

	/**
	 * Updates the internal collection to include or ignore the specified items
	 *
	 * @param changed The collection of changed items
	 */
	public void updateItems( List<Word> changed )
	{
		if( changed != null )
		{
			List<Word> updated = new ArrayList<>();

			for( Word item : changed )
			{
				FavoriteEntry node = items.get(item.id);

				// An unseen word is added regardless of its selected flag; a known word is removed
				// only when deselected, and a known selected word is left untouched.
				if( node == null )
				{
					items.put(item.id, new FavoriteEntry(item.id, item.parentId));
					updated.add(item);
				}
				else if (!item.isSelected())
				{
					items.remove(item.id);
					updated.add(item);
				}
			}
			if( loaded )
			{
				for( Word word : updated )
					saveItem(null, word);
			}
		}
	}
}
