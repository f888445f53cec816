/*
 * Maps function names with the AW prefix to fully qualified class names, held in one static map
 * shared by all callers.
 */
package cn.welrorex.util;

import java.util.HashMap;
import java.util.Map;

public class ClassMap {

	/**
	 * Public and mutable, so entries added elsewhere stay. getInstance overwrites only its own
	 * keys.
	 */
	public static Map<String,String> hashMap = new HashMap<String, String>();
	
	/**
	 * 获取classmap实例
	 */
	public static Map<String,String> getInstance(){
		
		//awfun
		hashMap.put("AWAppInfo", "cn.welrorex.interfunction.MXAppInfo");
        // Each call puts the same entries again. Because put replaces the value of an existing
        // key, repeated calls leave the map unchanged.
        hashMap.put("AWAudioRecorder","cn.welrorex.interfunction.MXAudioRecorder");
        hashMap.put("AWBeep","cn.welrorex.interfunction.MXBeep");
        hashMap.put("AWDeviceInfo","cn.welrorex.interfunction.MXDeviceInfo");
        hashMap.put("AWFileSystem","cn.welrorex.interfunction.MXFileSystem");
        hashMap.put("AWLinkMan","cn.welrorex.interfunction.MXLinkMan");
        hashMap.put("AWLocalNotification","cn.welrorex.interfunction.MXLocalNotification");
        hashMap.put("AWLocalResource","cn.welrorex.interfunction.MXLocalResource");
        // Six of the 25 keys, AWLocation among them, point into the com.mall1390.aw.awfun
        // packages. Most keys name a class in cn.welrorex.interfunction, and the class name can
        // differ from the key, as with AWManagePages mapping to MXPageManager.
        hashMap.put("AWLocation","com.mall1390.aw.awfun.AWLocation");
        hashMap.put("AWManagePages","cn.welrorex.interfunction.MXPageManager");
        hashMap.put("AWMessage","cn.welrorex.interfunction.MXMessage");
        hashMap.put("AWNetWork","cn.welrorex.interfunction.MXNetwork");
        hashMap.put("AWPhoto","cn.welrorex.interfunction.MXPhoto");
        hashMap.put("AWRemoteNotification","com.mall1390.aw.awfun.AWRemoteNotification");
        hashMap.put("AWScan","cn.welrorex.interfunction.MXScan");
        hashMap.put("AWShake","cn.welrorex.interfunction.MXShake");
        hashMap.put("AWVibrate","cn.welrorex.interfunction.MXVibrate");
        hashMap.put("AWVideo","cn.welrorex.interfunction.MXVideo");
        
        //awfun.thirdpart
        hashMap.put("AWAlipay","cn.welrorex.interfunction.MXAlipay");
        hashMap.put("AWBaiduNavigation","com.mall1390.aw.awfun.thirdpart.AWBaiduNavigation");
        hashMap.put("AWBaiduStatistics","com.mall1390.aw.awfun.thirdpart.AWBaiduStatistics");
        hashMap.put("AWThirdPartQQ","cn.welrorex.interfunction.MXThirdPartQQ");
        hashMap.put("AWThirdPartSina","com.mall1390.aw.awfun.thirdpart.AWThirdPartSina");
        hashMap.put("AWThirdPartTencentWB","com.mall1390.aw.awfun.thirdpart.AWThirdPartTencentWB");
        hashMap.put("AWThirdPartWX","cn.welrorex.interfunction.MXThirdPartWX");
        hashMap.put("AWThirdPartAvos","cn.welrorex.interfunction.MXThirdPartAvos");
        
	
		// Returns the live shared map rather than a copy, so changes made by a caller affect later
		// lookups.
		return hashMap;
	}
}
