/*
 * Kinds of database that DatabaseManager can build a helper for.
 */
package unnamed;

public enum DatabaseType
{
	DB_WORDS,
	DB_STATS,
	DB_SEARCH
}
