package cn.welrorex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps short module names to fully qualified class names.
 */
public class ClassMap {

	/**
	 * Shared and mutable. Each getInstance call puts the same keys again, which overwrites them
	 * rather than duplicating them.
	 */
	public static Map<String,String> hashMap = new HashMap<String, String>();
	
	/**
	 * 获取classmap实例
	 */
	public static Map<String,String> getInstance(){
		
		//awfun
		hashMap.put("AWAppInfo", "com.mall1390.aw.awfun.AWAppInfo");
        hashMap.put("AWAudioRecorder","com.mall1390.aw.awfun.AWAudioRecorder");
        hashMap.put("AWBeep","com.mall1390.aw.awfun.AWBeep");
        hashMap.put("AWDeviceInfo","com.mall1390.aw.awfun.AWDeviceInfo");
        hashMap.put("AWFileSystem","com.mall1390.aw.awfun.AWFileSystem");
        hashMap.put("AWLinkMan","com.mall1390.aw.awfun.AWLinkMan");
        hashMap.put("AWLocalNotification","com.mall1390.aw.awfun.AWLocalNotification");
        hashMap.put("AWLocalResource","com.mall1390.aw.awfun.AWLocalResource");
        hashMap.put("AWLocation","com.mall1390.aw.awfun.AWLocation");
        hashMap.put("AWManagePages","com.mall1390.aw.awfun.AWManagePages");
        hashMap.put("AWMessage","com.mall1390.aw.awfun.AWMessage");
        hashMap.put("AWNetWork","com.mall1390.aw.awfun.AWNetWork");
        hashMap.put("AWPhoto","com.mall1390.aw.awfun.AWPhoto");
        hashMap.put("AWRemoteNotification","com.mall1390.aw.awfun.AWRemoteNotification");
        hashMap.put("AWScan","com.mall1390.aw.awfun.AWScan");
        hashMap.put("AWShake","com.mall1390.aw.awfun.AWShake");
        hashMap.put("AWVibrate","com.mall1390.aw.awfun.AWVibrate");
        hashMap.put("AWVideo","com.mall1390.aw.awfun.AWVideo");
        
        //awfun.thirdpart
        hashMap.put("AWAlipay","com.mall1390.aw.awfun.thirdpart.AWAlipay");
        hashMap.put("AWBaiduNavigation","com.mall1390.aw.awfun.thirdpart.AWBaiduNavigation");
        hashMap.put("AWBaiduStatistics","com.mall1390.aw.awfun.thirdpart.AWBaiduStatistics");
        hashMap.put("AWThirdPartQQ","com.mall1390.aw.awfun.thirdpart.AWThirdPartQQ");
        hashMap.put("AWThirdPartSina","com.mall1390.aw.awfun.thirdpart.AWThirdPartSina");
        hashMap.put("AWThirdPartTencentWB","com.mall1390.aw.awfun.thirdpart.AWThirdPartTencentWB");
        hashMap.put("AWThirdPartWX","com.mall1390.aw.awfun.thirdpart.AWThirdPartWX");
        
	
		// Returns the shared map itself, so changes made by any caller are seen by every later
		// caller. The listed keys are reset on the next call, and keys added by callers stay.
		return hashMap;
	}
}
