/*
 * Always returns false, so ExpandableListView keeps its default expand and collapse handling for
 * group clicks.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener
{
	final ExpandableListFragment owner;

	GroupClickListener(ExpandableListFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		return false;
	}
}
