/*
 * Forwards each click to the owner's handleEntryClick, which reads the view's Integer tag.
 */
package unnamed;

import android.view.View;

class EntryClickListener implements View.OnClickListener
{
	final MenuListAdapter owner;
		
	EntryClickListener(MenuListAdapter owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		owner.handleEntryClick(view);
	}
}
