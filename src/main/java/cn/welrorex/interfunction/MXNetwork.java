/*
 * Reports connectivity state through ConnectivityManager and WifiManager: whether any network is
 * connected, a coarse label for the active network, and the name of the joined Wi-Fi network.
 */
package cn.welrorex.interfunction;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;

public class MXNetwork extends MXBaseClass {

	public MXNetwork(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	/**
	 * 检测当前网络是否可用
	 * 
	 * @throws MXException
	 */
	public Boolean isConnectNetwork() throws MXException {

		// Any exception while querying, no active network, or a network not yet connected all
		// yield false instead of an error.
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 获取当前网络类型（2g，3g，4g，wifi)
	 * 
	 * @throws MXException
	 */
	public String getNetworkType() throws MXException {

		String netType = null;

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();

		// With no active network at all the caller gets "1201"; when a network is present, a null
		// return means its type was not recognised.
		if (info == null)
			throw new MXException("1201");

		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

			int subType = info.getSubtype();

			// Only the listed subtypes are labelled; any other mobile subtype, and any active
			// network that is neither Wi-Fi nor mobile, falls through and returns null.
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B: { // 3g
				netType = "3g";
				break;
			}

			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA: { // 2g
				netType = "2g";
				break;
			}

			case TelephonyManager.NETWORK_TYPE_LTE: { // 4g
				netType = "4g";
				break;
			}
			}
		}

		return netType;

	}

	/**
	 * 获取上网账号
	 * 
	 * @throws MXException
	 */
	public String getSSID() throws MXException {

		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wifiInfo = wm.getConnectionInfo();
			// A null BSSID is taken to mean no access point is joined, so the SSID is returned
			// only while connected; otherwise "1202" is thrown.
			if (wifiInfo != null && wifiInfo.getBSSID() != null) {
				return wifiInfo.getSSID();
			}
		}
		
		throw new MXException("1202");
	}
}
