/*
 * Provides native helpers for phone calls, checking whether an app is installed, root detection
 * and launching other apps. Each method checks its JSON input, reports a missing value with
 * "0003", and works through the activity's system services or PackageManager.
 */
package cn.welrorex.interfunction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;

import java.io.File;
import java.util.Iterator;
import java.util.Timer;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MXLocalResource extends MXBaseClass {

	public MXLocalResource(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	public static Timer timer = null;

	/**
	 * 拨打电话
	 * 
	 * @throws MXException
	 */
	public Boolean call(JSONObject jparam) throws MXException {

		String phoneNumber = null;

		try {
			phoneNumber = jparam.getString("number");
		} catch (JSONException e) {

		}

		if (StringUtils.isEmpty(phoneNumber))
			throw new MXException("0003");

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Devices without telephony report PHONE_TYPE_NONE, so the call is refused with "0501"
		// before any intent is sent.
		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) // 判断手机是否支持电话功能
			throw new MXException("0501");

		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneNumber));
		// Request code 16 lets the activity's result handling recognise the return from the
		// dialer.
		context.startActivityForResult(intent, 16);

		return true;

	}

	/**
	 * 判断手机软件是否安装
	 * 
	 * @throws MXException
	 */
	public Boolean isInstall(JSONObject jparam) throws MXException {

		if (jparam == null)
			throw new MXException("0003");

		String packageName = null;

		try {
			packageName = jparam.getString("packageName");
		} catch (JSONException e) {

		}

		if (StringUtils.isEmpty(packageName))
			throw new MXException("0003");

		try {

			// An absent package makes getApplicationInfo throw NameNotFoundException, which is
			// mapped to false below.
			ApplicationInfo apInfo = context.getPackageManager()
					.getApplicationInfo(packageName, 0);

			if (apInfo != null)
				return true;
			else
				return false;

		} catch (PackageManager.NameNotFoundException e) {

			return false;
		}

	}

	/**
	 * 判断Android手机是否已经ROOT
	 * 
	 * @throws MXException
	 */
	public Boolean isJailBreak() throws MXException {

		// Only these two fixed locations of an su binary are checked; a device with neither file
		// reports false.
		if (new File("/system/bin/su").exists()
				|| new File("/system/xbin/su").exists()) {
			return true;
		}

		return false;
	}

	/**
	 * 启动软件
	 * 
	 * @throws MXException
	 */
	public Boolean startSoft(JSONObject jparam) throws MXException {

		if (jparam == null)
			throw new MXException("0003");

		String packageName = null;
		JSONObject extraParams = null;

		try {
			packageName = jparam.getString("packageName");
			
			if (jparam.has("extraParams")) {
				
				extraParams = jparam.getJSONObject("extraParams");
				
			}
			
		} catch (JSONException e) {

		}

		if (StringUtils.isEmpty(packageName))
			throw new MXException("0003");

		try {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// An absent package, or one with no launchable activity, gives a null intent and a
			// false result instead of an error.
			if (intent == null)
				return false;
			
			if (extraParams != null) {

				Iterator ite = extraParams.keys();
				while (ite.hasNext()) {
					String key = (String) ite.next();
					// Every extra value is passed as a string: {"page":3,"debug":true} becomes the
					// extras "page"="3" and "debug"="true".
					intent.putExtra(key, String.valueOf(extraParams.get(key)));
				}
			}

			context.startActivity(intent);
		} catch (JSONException e1) {
			throw new MXException("0001");
		}

		return true;

	}

}
