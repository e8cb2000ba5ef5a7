/*
 * Forwards every click to the owner's handleEntryClick; bindListView tags the status views 30, 31
 * or 35.
 */
package unnamed;

import android.view.View;

class StatusClickListener implements View.OnClickListener
{
	final MenuListAdapter owner;

	StatusClickListener(MenuListAdapter owner)
	{
		this.owner = owner;
	}
		
	@Override
	public void onClick(View view)
	{
		owner.handleEntryClick(view);
	}
}
