/*
 * Callbacks for SaveItemTask: one favorite was saved, or the save failed.
 */
package unnamed;

public interface SaveItemListener
{
	void onItemSaved();
	void onError( Exception e );
}
