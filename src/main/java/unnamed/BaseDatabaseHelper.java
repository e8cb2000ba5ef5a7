/*
 * Abstract base for the app's SQLite open helpers. Each subclass supplies a prepare step that gets
 * the file ready and an open step that returns a connection. The shared static check throws when
 * SQLite reports the database as corrupt.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

abstract class BaseDatabaseHelper extends SQLiteOpenHelper
{
	BaseDatabaseHelper(final Context context, final String name, 
			 			final SQLiteDatabase.CursorFactory factory, final int version)
	{
		super(context, name, factory, version);
	}
	
	public abstract void prepareDatabase();
	public abstract SQLiteDatabase openDatabase();
	
	@TargetApi(11)
	static void checkIntegrity(final SQLiteDatabase database)
	{
		// Below API level 11 the check is skipped, so any database passes.
		if (Build.VERSION.SDK_INT >= 11 &&
			database.isDatabaseIntegrityOk() == false) {
			throw new SQLException("Database integrity check failed");
		}
	}	
}
