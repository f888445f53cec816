/*
 * Turns push broadcasts with action cn.welrorex.avos into receiveMsg replies for JS. It parses the
 * extra com.avos.avoscloud.Data as JSON, removes its data key, tags it msgType 1 and sends it
 * through AVOS.callback. Other actions are ignored, and a payload that is not valid JSON is only
 * logged.
 */
package cn.welrorex.thirdpart.avos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.welrorex.base.MXJSLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MXAvosInformReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try {  
	        String action =  intent.getAction();  
	        if("cn.welrorex.avos".equals(action)){  
	            JSONObject jobj = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
	            jobj.remove("data");
	            jobj.put("msgType", 1);
	            JSONObject jret = new JSONObject();
	            jret.put("result", jobj);
	            jret.put("type", "receiveMsg");
	            jret.put("success", true);
	            MXJSLoader.callJs("AVOS.callback", jret.toString());
	        }  
	    }catch (JSONException e) {  
	        Log.d("welrorex", "JSONException: " + e.getMessage());  
	    }  
	}
}
