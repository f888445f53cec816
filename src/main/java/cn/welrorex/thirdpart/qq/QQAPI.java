/*
 * Wraps the QQ SDK for one activity using the shared Tencent instance from QQHandler. share turns
 * JSON fields into a Bundle and passes it to shareToQQ with a UiListenerForShare. login starts
 * authorization with a UiListenerForLogin, but only when no valid session exists. Results arrive
 * asynchronously through those listeners, not through return values.
 */
package cn.welrorex.thirdpart.qq;

import android.os.Bundle;

import cn.welrorex.activity.MXMainActivity;
import cn.telbefen.b2b.R;

import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAPI {
	
	public Tencent mTencent;
	public MXMainActivity context = null;

	public QQAPI(MXMainActivity context) {
		super();
		this.context = context;
		this.mTencent = QQHandler.getTencent(context);
	}
	
	/**
	 * QQ分享
	 * @param jparam {title,description,url,imageUrl} 
	 */
	public void share(JSONObject jparam) {
		// JSON keys are renamed for the SDK: url becomes targetUrl and description becomes
		// summary. Absent keys are simply left out of the bundle.
		Bundle bundle = new Bundle();
		
		try{
			if(jparam.has("url")){
				bundle.putString("targetUrl", jparam.getString("url"));
			}
			if(jparam.has("title")){
				bundle.putString("title", jparam.getString("title"));
			}
			if(jparam.has("description")){
				bundle.putString("summary", jparam.getString("description"));
			}
			if(jparam.has("imageUrl")){
				bundle.putString("imageUrl", jparam.getString("imageUrl"));
			}
		}catch(JSONException e){
			
		}
		bundle.putString("appName", context.getString(R.string.app_name)+context.getString(R.string.qq_appid));
		bundle.putInt("req_type", 1);
	    bundle.putInt("cflag", 0x00 | 0x00);
	    mTencent.shareToQQ(context, bundle, new UiListenerForShare());
	}

	
	/**
	 * QQ登录
	 */
	public void login() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(context, "get_simple_userinfo,add_share", new UiListenerForLogin(context));
		}
	}

}
