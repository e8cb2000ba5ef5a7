/*
 * Holds its fragment weakly and forwards clicks to onTagClicked; once the fragment is collected or
 * clearOwner runs, the reference is dropped and later clicks do nothing.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

class ExpandableListClickListener implements View.OnClickListener
{
	private WeakReference ownerRef;

	public ExpandableListClickListener(ExpandableListFragment owner)
	{
		this.ownerRef = new WeakReference(owner);
	}
	
	/**
	 * After this, onClick ignores any further clicks.
	 */
	public void clearOwner()
	{
		ownerRef.clear();
		ownerRef = null;
	}
	
	@Override
	public void onClick(View v)
	{
		if (ownerRef == null)
			return;
		if (ownerRef.get() != null)
		{
			((ExpandableListFragment)ownerRef.get()).onTagClicked(v);
		}
		else
			clearOwner();
	}
}
