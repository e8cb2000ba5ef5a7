/*
 * Sends each group expansion to the fragment's selectGroup, which dismisses that group's item.
 */
package unnamed;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener
{
	final ExpandableListFragment owner;

	GroupExpandListener(ExpandableListFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onGroupExpand(int groupPosition)
	{
	    owner.selectGroup(groupPosition);
	}

}
