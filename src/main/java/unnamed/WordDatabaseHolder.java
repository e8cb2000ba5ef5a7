/*
 * Holds one shared WordDatabase, created when this holder class is first initialized.
 */
package unnamed;

class WordDatabaseHolder
{
		final static WordDatabase instance = new WordDatabase();
}
