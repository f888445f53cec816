/*
 * Static helpers for the device language, the private files folder, the external storage path and
 * leaving the app. All but the storage lookup go through the static MXMainActivity context.
 */
package cn.welrorex.util;

import android.os.Environment;

import cn.welrorex.activity.MXMainActivity;

import java.util.Locale;

public class AppInfoHandle {

	/**
	 * Null until assigned elsewhere. getLocale, getAppDataPath and exitSoft type 1 throw
	 * NullPointerException while it is null.
	 */
	public static MXMainActivity context = null;
	
	/**
	 * 获取手机语言
	 */
	public static String getLocale()
	{
		Locale locale = context.getResources().getConfiguration().locale;
		String languageStr = locale.getLanguage();
		// Any language code ending in "en" becomes "en" and every other becomes "zh", so "fr"
		// yields "zh".
		if(languageStr.endsWith("en")){
		    languageStr = "en";
		}else{
		    languageStr = "zh";
		}
		return languageStr;
	}
	
	/**
	 * 获取应用程序文件存储目录
	 */
	public static String getAppDataPath(){
		return context.getFilesDir().getAbsolutePath()+"/";
	}
	
	/**
	 * 获取SDCard路径
	 */
	public static String getSdcardDir(){
		String dir = null;  
		String sdcard = Environment.getExternalStorageState();  
		if (sdcard.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {  
			dir = Environment.getExternalStorageDirectory().toString();  
		}
        // Null when external storage is not mounted.
        return dir;  
    }
	
	/**
	 * 退出当前app
	 */
	public static boolean exitSoft(int type)
	{
		boolean result = true;
		switch(type)
		{
		case 0:
			android.os.Process.killProcess(android.os.Process.myPid());
			
			//退出app
			System.exit(0);
			break;
		case 1:
			context.finish();
			break;
		}
		// Always true. A type other than 0 or 1 does nothing.
		return result;
	}
	
}
