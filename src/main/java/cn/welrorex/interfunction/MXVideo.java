/*
 * Launches the device's video picker, the camera recorder and the app's MXVideoActivity player for
 * MXMainActivity. Each launch uses startActivityForResult with its own request code (12, 13, 14),
 * so the activity can tell the results apart. Each method returns 1000001 right after launching,
 * and the chosen or recorded video comes back later through the activity.
 */
package cn.welrorex.interfunction;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.activity.MXVideoActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;

import com.ta.utdid2.android.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MXVideo extends MXBaseClass {

	public MXVideo(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}
	
	/**
	 * Starts the picker only when the device reports the camera feature; without it, MXException
	 * 1301 is thrown and nothing is launched.
	 */
	public Integer chooseVideo() throws MXException{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);  
		intent.setType("video/*"); 
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {  
            context.startActivityForResult(intent, 12);  
        }else{  
            throw new MXException("1301");  
        }  
		return 1000001;  
	}
	
	public Integer takeVideo() throws MXException{
		Intent intent =  new Intent(MediaStore.ACTION_VIDEO_CAPTURE); 
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            context.startActivityForResult(intent, 13);  
        }else{  
            throw new MXException("1301");  
        }  
		return 1000001;
	}
	
	public Integer playVideo(JSONObject jparam) throws MXException{
		String path = null;
		String title = null;
		// A missing path key leaves path null and title unread, so the isEmpty check below throws
		// 0003 before the player starts.
		try {
			path = jparam.getString("path");
			title = jparam.getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent =  new Intent(context,MXVideoActivity.class);  
		if(StringUtils.isEmpty(path)){
			throw new MXException("0003");  
		}
		intent.putExtra("path", path);
		intent.putExtra("title", title);
		context.startActivityForResult(intent, 14);
		return 1000001;  
	}
}
