/*
 * Keeps the search database as a file in the app cache directory rather than the normal database
 * directory, and opens it directly through SQLiteDatabase. openDatabase() closes any previous
 * connection, then creates the cache file if it is absent or opens the existing one. SQLite open
 * failures are rethrown as SQLException with the original cause attached.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

final class SearchDatabaseHelper extends BaseDatabaseHelper
{
	private final Context context;
	private final String databaseName;
	private final String cacheFilePath;
	
	private SQLiteDatabase database;
	
	public SearchDatabaseHelper(final Context context, final String databaseName, final int version)
	{
		super(context, databaseName, null, version);
		
		this.context = context;
		this.databaseName = databaseName;
		
		// The cache directory joined with the name, which is not the path that the superclass
		// helper manages.
		cacheFilePath =
			this.context.getCacheDir().toString() + File.separator + this.databaseName;
	}
	
	@Override
	public void prepareDatabase()
	{
		if (AppUtils.fileExists(cacheFilePath) == false) {
			// This creates the file under the superclass's path, not at cacheFilePath, so the
			// cache file is still absent until openDatabase() runs.
			getReadableDatabase(); /* creates db file in database directory */
			close();
		}
	}
	
	@Override
	public SQLiteDatabase openDatabase()
	{
		close();
		
		try {
			if (AppUtils.fileExists(cacheFilePath) == false) {
				database = SQLiteDatabase.openOrCreateDatabase(cacheFilePath, null);
			} else {
				database = SQLiteDatabase.openDatabase(
					cacheFilePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
		} catch (SQLiteException e) {
			SQLException wrappedException =
				new SQLException("Failed to open database " + databaseName);
			wrappedException.initCause(e);
			throw wrappedException;
		}
		
		return database;
	}
	
	@Override
	public synchronized void close()
	{
		if (database != null) {
			try {
				database.close();
			} catch (final Exception e) {
				// does nothing
			}
		}
		
		// Also closes the superclass's own connection, such as one left by getReadableDatabase().
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}
