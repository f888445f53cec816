/*
 * Reads and writes the device address book through the platform contacts provider, using the
 * ContentResolver of the activity kept by the base class. addLinkMan creates one raw contact and
 * attaches a name row and a mobile phone row to it. allLinkMan lists every phone row as a JSON
 * array of name and number. deleteLinkMan removes each raw contact whose phone row matches both a
 * given name and a given number.
 */
package cn.welrorex.interfunction;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MXLinkMan extends MXBaseClass {

	public MXLinkMan(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	/**
	 * user for 添加联系人
	 * 
	 * @throws MXException
	 */
	public Boolean addLinkMan(JSONObject jparam) throws MXException {

		String fullName = null;
		String tel = null;

		// If "fullName" is missing, the read of "tel" is skipped as well, so either missing key
		// leaves a null that the check below rejects with "0003".
		try {
			fullName = jparam.getString("fullName");
			tel = jparam.getString("tel");

		} catch (JSONException e) {
		}

		if (StringUtils.isEmpty(tel) || StringUtils.isEmpty(fullName))
			throw new MXException("0003");

		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();

		// 插入raw_contacts一条空联系人
		Uri uri = resolver.insert(RawContacts.CONTENT_URI, values);

		// The id parsed from the returned URI is the raw contact id, which both data rows store in
		// RAW_CONTACT_ID.
		long contactId = ContentUris.parseId(uri);
		// 插入data姓名
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
		values.put(ContactsContract.Data.MIMETYPE,
				StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, fullName);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);

		// 插入data手机号码
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
		values.put(ContactsContract.Data.MIMETYPE,
				Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, tel);
		values.put(Phone.TYPE,
				Phone.TYPE_MOBILE);

		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		
		return true;

	}

	/**
	 * user for 获取所有联系人
	 * 
	 * @throws MXException
	 */
	public String allLinkMan() throws MXException {

		// 联系人的Uri，使用ContactsContract.CommonDataKinds.Phone中的常量
		final String[] PROJECTION = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

		JSONArray jarr = new JSONArray();

		// 1.使用ContentResolver查找联系人数据
		ContentResolver resolver = context.getContentResolver();
		// Each row is one phone number, so a contact with two numbers yields two JSON entries with
		// the same name, for example [{"fullName":"Ann","tel":"1"},{"fullName":"Ann","tel":"2"}];
		// rows come sorted by display name ascending.
		Cursor cursor = resolver
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						PROJECTION, null, null,
						PROJECTION[0] + " ASC");

		while (cursor.moveToNext()) {
			// 2.通过Cursor获取联系人姓名、电话号码
			String name = cursor.getString(0);
			String tel = cursor.getString(1);

			JSONObject jo = new JSONObject();

			try {
				jo.put("fullName", name);
				jo.put("tel", tel);
			} catch (JSONException e) {

			}

			jarr.put(jo);
		}
		cursor.close();

		// 返回联系人信息
		return jarr.toString();
	}

	/**
	 * user for 删除联系人
	 * 
	 * @throws MXException
	 */
	public Boolean deleteLinkMan(JSONObject jparam) throws MXException {

		String fullName = "";
		String tel = "";

		try {
			fullName = jparam.getString("fullName");
			tel = jparam.getString("tel");

		} catch (JSONException e) {
		}

		ContentResolver resolver = context.getContentResolver();
		
		// Both values are bound as selection arguments; if a key is missing from jparam, its
		// empty-string default is bound in its place.
		String where = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=? AND " + Phone.NUMBER + "=?";

		try {
			
			// 只删除姓名和电话号码都相同的联系人
			Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{ Phone.RAW_CONTACT_ID }, where, new String[]{ fullName, tel }, null);
			// Each matching row gives a raw contact id that is deleted by _ID; when nothing
			// matches, the loop does not run and the method still returns true.
			while (cursor.moveToNext()) {
				resolver.delete(RawContacts.CONTENT_URI, RawContacts._ID + "=?", new String[]{ cursor.getString(0) });
			}
			cursor.close();
			
		} catch (Exception e) {
			throw new MXException("1103");
		}
		return true;

	}

}
