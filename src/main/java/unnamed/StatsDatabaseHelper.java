/*
 * Manages the writable statistics database in the standard database directory, with a schema this
 * helper creates and migrates. prepareDatabase() lets SQLiteOpenHelper run onCreate() for a
 * missing file or onUpgrade() for an older one. openDatabase() then closes earlier connections and
 * opens the file read-write without localized collators.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

final class StatsDatabaseHelper extends BaseDatabaseHelper
{
	private final String databaseName;
	private final String databasePath;
	private SQLiteDatabase database;
	
	public StatsDatabaseHelper(final Context context, final String databaseName, final int version)
	{
		super(context, databaseName, null, version);
		
		this.databaseName = databaseName;
		databasePath = context.getDatabasePath(this.databaseName).getPath();
	}
	
	@Override
	public void prepareDatabase()
	{
		// Opening an existing file for writing runs onUpgrade() for any version gap before the
		// later direct open, which skips version handling.
		if (AppUtils.fileExists(databasePath)) {
			getWritableDatabase(); /* upgrades */
		}
		
		if (!AppUtils.fileExists(databasePath)) {
			getReadableDatabase(); /* creates db file in database directory */
		}
	}
	
	@Override
	public SQLiteDatabase openDatabase()
	{
		close();
		database = SQLiteDatabase.openDatabase(
			databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		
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
		
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
			"CREATE TABLE WordStats (" +
			"    WordID    integer PRIMARY KEY NOT NULL," +
			"    ParentID  integer NOT NULL," + 
			"    Stat      integer NOT NULL DEFAULT 0" +
			" )"
		);
		
		db.execSQL(
			"CREATE TABLE GameStats (" +
			"    GameStatID  integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"    GameID      integer NOT NULL," +
			"    SCatID      integer NOT NULL," +
			"    Score       integer NOT NULL DEFAULT 0" +			
			" )"
		);		
		
		// Fresh installs get FavoriteStats here, the same table the version-3 migration adds to
		// older files.
		db.execSQL(
			"CREATE TABLE FavoriteStats (" +
			"    WordID     integer PRIMARY KEY NOT NULL," +
			"    Difficulty integer NOT NULL" +			
			" )"
		);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int olsVersion, int newVersion)
	{
		// Each version after the old one is applied in order. For example, old 1 and new 3 run
		// case 2 and then case 3, while old 2 runs only case 3.
		for (int i = olsVersion + 1; i <= newVersion; i++) {
			switch (i) {
			case 2:
				// Overwrites the Stat of every existing row with one fixed value.
				db.execSQL("UPDATE WordStats SET Stat = 858993459");				
				break;
			
			case 3:
				db.execSQL(
					"CREATE TABLE FavoriteStats (" +
					"    WordID     integer PRIMARY KEY NOT NULL," +
					"    Difficulty integer NOT NULL" +			
					" )"
				);
				break;
			}
		}
	}
}
