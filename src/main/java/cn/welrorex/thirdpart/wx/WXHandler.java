/*
 * Lazily creates one static IWXAPI from the wx_appid resource and registers that app id. getApi
 * and isInstall both run this setup on first use and then share the instance.
 */
package cn.welrorex.thirdpart.wx;

import android.content.Context;

import cn.telbefen.b2b.R;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXHandler{
	
	private static  IWXAPI iWxAPI = null;

	private static void init(Context context){
		try {
			iWxAPI = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_appid));
			iWxAPI.registerApp(context.getString(R.string.wx_appid));
		} catch (Exception e) {
		}
	}
	
	public static IWXAPI getApi(Context context){
		if(iWxAPI == null){
			init(context);
		}
		return iWxAPI;
	}

	public static Boolean isInstall(Context context){
		if(iWxAPI == null){
			init(context);
		}
		return iWxAPI.isWXAppInstalled();
	}
	
}
