/*
 * Picks one helper for each kind of database and hands out its connection, reopening it when
 * needed. Callers construct it, call prepare() so the file exists or is upgraded, then call
 * getDatabase(). closeHelper() closes the helper together with any connection it opened.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class DatabaseManager
{
	private SQLiteDatabase database;
	private BaseDatabaseHelper helper;

	// ------------------------------------------------------------------------

	public DatabaseManager(final Context context, final DatabaseType type, final String databaseName, final int version)
	{
		try {
			switch (type) {
			case DB_STATS:
				helper = new StatsDatabaseHelper(context, databaseName, version);
				break;
			
			case DB_WORDS:
				helper = new WordsDatabaseHelper(context, databaseName, version);
				break;
				
			case DB_SEARCH:
				helper = new SearchDatabaseHelper(context, databaseName, version);
				break;
				
			default:
				helper = null;
				break;
		
			}
		} catch (final SQLException e) {
			// Only SQLException reaches the caller; any other exception from a helper constructor
			// leaves helper unset.
			throw e;
		} catch (final Exception e) {
			
		}
	}
	
	private boolean openConnection()
	{
		database = helper.openDatabase();
		
		return true;
	}
	
	public DatabaseManager prepare()
	{
		helper.prepareDatabase();
		
		return this;
	}
	
	public void closeHelper()
	{
		if (helper != null) {
			try {
				helper.close();
			} catch (final SQLiteException e) {
				
			}			
		}
	}
	
	// ------------------------------------------------------------------------
	
	public SQLiteDatabase getDatabase()
	{
		// A connection that was never opened or has since closed triggers openDatabase(), which
		// first closes the helper's previous connection.
		if (database == null || !database.isOpen()) {
			openConnection();
		}
		
		return database;
	}
}
