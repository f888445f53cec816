package cn.welrorex.interfunction;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;
import cn.welrorex.util.AppInfoHandle;
import cn.welrorex.util.ConfigProperty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides information about the current app and basic app management
 * 
 */
public class MXAppInfo extends MXBaseClass {
	
	public MXAppInfo(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}
	
	/**
	 * Notify current page id of app to native
	 * @param jparam input param of JSON containing the current page id as "pageId"
	 */
	public String setCurrentPage(JSONObject jparam){
		String pageId="";
		try{
			pageId = jparam.getString("pageId");
		}catch(JSONException e){
		}
		ConfigProperty.setValue("pageId",pageId);
		return "";
	}

	/**
	 * get package name of current app
	 */
	public String getPackageName(){
		return context.getPackageName();
	}
	
	/**
	 * Get version of current app
	 */
	public String getSoftVersion() throws MXException{
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new MXException("0001");
		}
		return info.versionName;
	}
	
	/**
	 * Delete cache from current app
	 */
	public Boolean clearCache() throws MXException{
		return (new MXPageManager(context, requestId)).clearPages();
	}
	
	/**
	 * Exit current app
	 * @param jparam input param of JSON containing the exit type as "type" (default 1)
	 */
	public void exitSoft(JSONObject jparam){
		Integer type = 1;
		try{
			type = jparam.getInt("type");
		}catch(JSONException e){
		}
		AppInfoHandle.exitSoft(type);
	}

}
