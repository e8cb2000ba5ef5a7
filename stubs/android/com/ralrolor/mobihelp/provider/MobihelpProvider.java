/* Stand-in for the help-desk SDK's missing part (written from its callers): read-only access to the help-desk
 * tables for loaders: content://com.ralrolor.mobihelp.provider/<table>; cursors are notified on
 * the URI they were queried with. The stores write the database directly and notify. */
package com.ralrolor.mobihelp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import unnamed.MobihelpDatabase;

public class MobihelpProvider extends ContentProvider {
    public static final String AUTHORITY = "com.ralrolor.mobihelp.provider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = MobihelpDatabase.get(getContext()).query(uri.getLastPathSegment(), projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
