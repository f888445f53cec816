// Host side (tests and the start harness): stand-in for the device's contacts provider, which
// Robolectric lacks. It keeps raw contacts and their data rows in SQLite, serves the phones view
// (display_name, data1 = number, contact_id, raw_contact_id) and deletes raw contacts by a selection on them.
package cn.welrorex.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
		db.execSQL("CREATE VIEW phones AS SELECT r.display_name AS display_name, d.data1 AS data1, r._id AS contact_id, r._id AS raw_contact_id"
				+ " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.equals(RawContacts.CONTENT_URI)) {
			return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "display_name", values));
		}
		long id = db.insert("data", null, values);
		if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
			ContentValues name = new ContentValues();
			name.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
			db.update("raw_contacts", name, "_id = ?", new String[] { values.getAsString(Data.RAW_CONTACT_ID) });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(uri.equals(Phone.CONTENT_URI) ? "phones" : "raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + selection + ")", selectionArgs);
		return db.delete("raw_contacts", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
