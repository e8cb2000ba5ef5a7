/*
 * Fragment that lists grouped text for one word of the active game's data store, chosen by the
 * position passed as argument "arg0". onCreate builds what onCreateView attaches: it fetches the
 * store from the active game's engine, then builds the adapter from the store's deck, the word's
 * normalized text and a weakly held click listener. Expanding a group or clicking a tagged row
 * dismisses an item in the store. onDestroy cuts the listener off, clears the adapter and drops
 * the store.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

public class ExpandableListFragment extends Fragment
{	
	private ExpandableListClickListener clickListener;
	private GroupedTextAdapter adapter;
	private ImageCardAdapter dataStore = null;
	private int position = -1;
	
	private ExpandableListView listView;
	
	public static ExpandableListFragment newInstance(int position)
	{
		ExpandableListFragment f = new ExpandableListFragment();
		Bundle args = new Bundle();
		args.putInt("arg0", position);
		f.setArguments(args);
		return f;
	}
	
	/**
	 * The clicked view's tag must be an Integer item id.
	 */
	void onTagClicked(View v)
	{
		Integer ret = (Integer)v.getTag();
		dataStore.dismissItem(ret.intValue());
	}

	/**
	 * Dismisses by the group's own id, not its position, and does nothing once onDestroy has
	 * dropped the store.
	 */
	final void selectGroup(int id)
	{
		if (adapter == null || dataStore == null)
			return;
		GroupItem group = (GroupItem)adapter.getGroup(id);
		if (group != null)
			dataStore.dismissItem(group.id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    position = getArguments().getInt("arg0");
		dataStore = 
		    (ImageCardAdapter)AppGlobal.getInstance().getProgressStore().getActiveGame().getEngine();
		// Adapter (must be after getting the data store)
	    clickListener = new ExpandableListClickListener(this);
	    Word word = dataStore.getItem(position);
	    adapter = new GroupedTextAdapter(getActivity(), dataStore.getDeck(),
	    	word.normalizedText, clickListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    View v = inflater.inflate(R.layout.expandable_list_fragment, container, false);
	    listView = (ExpandableListView)v.findViewById(R.id.expandableList);
	    listView.setAdapter(adapter);
	    listView.setOnGroupClickListener(new GroupClickListener(this));
	    listView.setOnGroupExpandListener(new GroupExpandListener(this));
	    return v;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (clickListener != null)
			clickListener.clearOwner();
		if (adapter != null)
			adapter.clear();
		dataStore = null;
	}
}
