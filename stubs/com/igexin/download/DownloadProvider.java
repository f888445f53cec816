// Stand-in for the push SDK's downloads provider (com.igexin.download.DownloadProvider): the rows under
// Downloads.a in an SQLite table with the columns DownloadService reads; a uri ending in an id means that row.
// Every change is announced on the uri, which wakes DownloadService.
package com.igexin.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;

public class DownloadProvider extends ContentProvider {

	private static final String TABLE = "downloads";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
						+ " method INTEGER, no_integrity INTEGER, hint TEXT, _data TEXT, mimetype TEXT,"
						+ " destination INTEGER, visibility INTEGER, control INTEGER,"
						+ " status INTEGER DEFAULT 190, numfailed INTEGER, lastmod INTEGER, createmod INTEGER,"
						+ " extras TEXT, cookiedata TEXT, useragent TEXT, referer TEXT, total_bytes INTEGER,"
						+ " current_bytes INTEGER, etag TEXT, data_1 TEXT, data_2 TEXT, data_3 TEXT, data_4 TEXT,"
						+ " data_5 TEXT, data_6 TEXT, data_7 TEXT, data_8 TEXT, data_9 TEXT, data_10 INTEGER,"
						+ " iswebicon INTEGER, scanned INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		if (id < 0)
			return null;
		changed(1);
		return ContentUris.withAppendedId(Downloads.a, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return changed(helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return changed(helper.getWritableDatabase().update(TABLE, values, where(uri, selection),
				args(uri, selectionArgs)));
	}

	private int changed(int rows) {
		if (rows > 0)
			getContext().getContentResolver().notifyChange(Downloads.a, null);
		return rows;
	}

	private static boolean hasId(Uri uri) {
		return uri.getPathSegments().size() > 1;
	}

	private static String where(Uri uri, String selection) {
		if (!hasId(uri))
			return selection;
		return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (!hasId(uri))
			return selectionArgs;
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] all = Arrays.copyOf(selectionArgs == null ? new String[0] : selectionArgs, count + 1);
		all[count] = uri.getLastPathSegment();
		return all;
	}
}
