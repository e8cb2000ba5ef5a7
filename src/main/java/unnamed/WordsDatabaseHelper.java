/*
 * Installs the prebuilt words database by copying it from the app assets into the standard
 * database directory, then opens it read-only. prepareDatabase() hashes any existing file and
 * recopies the asset when the file is missing, cannot be hashed or differs from the expected MD5.
 * openDatabase() never creates the file, so it relies on that step having run. A version increase
 * triggers onUpgrade(), which also recopies the asset.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class WordsDatabaseHelper extends BaseDatabaseHelper
{
	private final Context context;
	private final String databaseName;
	private final String databasePath;
	
	private SQLiteDatabase database;
	
	public WordsDatabaseHelper(final Context context, final String databaseName, final int version)
	{
		super(context, databaseName, null, version);
		
		this.databaseName = databaseName;
		this.context = context;
		databasePath = context.getDatabasePath(this.databaseName).getPath();
	}

	private void copyFromAssets() throws IOException
	{
		deleteDatabaseFile();
		
		final InputStream inputStream =
			context.getAssets().open(
				WordDatabaseConstants.DATABASE_FOLDER + databaseName
			);
		
		try {
			OutputStream outputStream =
				new FileOutputStream(databasePath);
			
			// The nested finally blocks close the output and then the input stream, even when
			// copying throws.
			try {
				AppUtils.copyStream(inputStream, outputStream);
			} finally {
				outputStream.close();
			}
		} finally {
			inputStream.close();
		}
	}	
	
	private void deleteDatabaseFile()
	{
		final File file = new File(databasePath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	@Override
	public void prepareDatabase()
	{
		boolean exists;
		boolean verified = true;
		
		if (exists = AppUtils.fileExists(databasePath)) {
			// If hashing throws, verified becomes false and the log line below prints this preset
			// value instead of a computed one.
			String existingMD5 = WordDatabaseConstants.DATABASE_MD5;
			
			try {
				existingMD5 = AppUtils.md5(databasePath);
			} catch (IOException e) {
				verified = false;
			}
			
			if (!verified || !existingMD5.equals(WordDatabaseConstants.DATABASE_MD5)) {
				Log.w(WordDatabaseConstants.LOG_TAG, "createDatabase >> integrity check failed, removing corrupt database");
				Log.i(WordDatabaseConstants.LOG_TAG, "createDatabase >> computed md5 = " + existingMD5);
				
				deleteDatabaseFile();
				verified = false;
			}
		}
		
		try {
			if (!exists || !verified) {
				// Lets SQLiteOpenHelper create the directory and the file, or run onUpgrade() if
				// the stored version is older; closing releases it before the asset overwrites the
				// file.
				getReadableDatabase(); /* creates db file in database directory */
				close();
				copyFromAssets();
			}
		} catch (final IOException e) {
			Log.w(WordDatabaseConstants.LOG_TAG, "createDatabase >> database copying failed, removing corrup database");
			// A failed copy leaves no partial file behind, and the IOException's message is
			// rethrown as SQLException.
			deleteDatabaseFile();
			
			throw new SQLException(e.getMessage());
		}
	}
	
	@Override
	public SQLiteDatabase openDatabase()
	{
		close();
		
		try {
			// Writes through this connection fail, since it is read-only.
			database = SQLiteDatabase.openDatabase(databasePath, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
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
		
		super.close();
	}
	
	// ------------------------------------------------------------------------

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int olsVersion, int newVersion)
	{
		// The asset replaces the file under the open handle db, which checkIntegrity() then
		// inspects. Any failure deletes the file instead of propagating.
		if (newVersion > olsVersion) {
			try {
				copyFromAssets();
				
				checkIntegrity(db);
			} catch (Exception e) {
				Log.e(WordDatabaseConstants.LOG_TAG, "onUpgrade >> " + e);
				e.printStackTrace();
				deleteDatabaseFile();
			}
		}
	}
}
