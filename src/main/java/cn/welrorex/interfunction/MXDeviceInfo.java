package cn.welrorex.interfunction;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.util.AppInfoHandle;

/**
 * This class provides access to the device hardware and properties
 * 
 */
public class MXDeviceInfo extends MXBaseClass {
	
	public MXDeviceInfo(MXMainActivity context, Integer requestId) {
		super(context, requestId);

	}

	/**
	 * Get the device name of current phone
	 * 
	 */
	public String getDeviceName(){
		return Build.BRAND + " " + Build.MODEL;
	}
	

	/**
	 * Get android version of operation system
	 * 
	 */
	public String getOSVersion(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Get size of screen for current device
	 * 
	 */
	public String getScreenSize(){
		DisplayMetrics dm =  context.getResources().getDisplayMetrics();
		int bodyWidth = dm.widthPixels;
		int bodyHeight = dm.heightPixels;
		return bodyWidth + "," + bodyHeight;
	}
	
	/**
	 * Get Imei of Device
	 * 
	 */
	public String getImei(){
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * Get Locale of Device
	 * 
	 */
	public String getLocale(){
		return AppInfoHandle.getLocale();
	}
}
