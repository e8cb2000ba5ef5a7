/*
 * Callbacks for SaveItemsTask: a batch save finished, or it failed.
 */
package unnamed;

public interface ItemsSaveListener
{
	void onItemsSaved();
	void onError( Exception e );
}
