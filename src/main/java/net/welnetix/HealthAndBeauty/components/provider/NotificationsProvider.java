/*
 * Serves every URI from one SQLite table, which the open helper opens on the first query or write;
 * selection, arguments and sort order go straight to SQLite.
 */
package net.welnetix.HealthAndBeauty.components.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import net.welnetix.HealthAndBeauty.components.provider.NotificationsContract.Notifications;

/**
 * The notifications table behind NotificationsContract; inserting a stored _id gives id -1.
 */
public class NotificationsProvider extends ContentProvider {

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// Schema version 1, with an upgrade step that does nothing.
		mHelper = new SQLiteOpenHelper(getContext(), "notifications.db", null, 1) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				// Declaring _ID INTEGER PRIMARY KEY makes it SQLite's row id, so the text id "1"
				// sent by a sync is stored as the integer 1 and a repeat of it conflicts.
				db.execSQL("CREATE TABLE " + Notifications.TABLE + " (" + Notifications._ID + " INTEGER PRIMARY KEY, "
						+ Notifications.ID_CATEGORY + " INTEGER, " + Notifications.TITLE + " TEXT, "
						+ Notifications.IS_NEW + " INTEGER, " + Notifications.LOCATIONS + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(Notifications.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// CONFLICT_IGNORE leaves an existing row as it is and returns -1, so the returned URI ends
		// in -1, which ContentSyncService counts as not new.
		long id = mHelper.getWritableDatabase().insertWithOnConflict(Notifications.TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(Notifications.TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(Notifications.TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
}
