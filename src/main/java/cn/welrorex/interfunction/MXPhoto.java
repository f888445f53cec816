/*
 * Starts photo selection from the gallery or the camera by posting a message to the activity's
 * handler, which does the actual work. Both entry points prepare an empty temporary directory, add
 * the target file path and the chosen style to the caller's JSON, and return 1000001 at once.
 */
package cn.welrorex.interfunction;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;
import cn.welrorex.util.AppInfoHandle;
import cn.welrorex.util.FileHandle;

import java.io.File;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MXPhoto extends MXBaseClass {

	public MXPhoto(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	public static Timer timer = null;
	public static Uri mOutPutFileUri = null;

	/**
	 * user for 从图库选择图片
	 * 
	 * @throws MXException
	 */
	public Integer choosePhoto(JSONObject jparam) throws MXException {
		buildMsg(jparam, 1);
		return 1000001;
	}

	/**
	 * user for 照相获取图片
	 * 
	 * @throws MXException
	 */
	public Integer takePhoto(JSONObject jparam) throws MXException {
		buildMsg(jparam, 2);
		return 1000001;
	}

	private void buildMsg(JSONObject jparam, int type) {
		String path = AppInfoHandle.getAppDataPath() + "tmpPath";

		File dir = new File(path);

		// The temp directory is created on first use and emptied on later calls, so a file from an
		// earlier pick does not linger at "photo".
		if (!dir.exists()) {
			dir.mkdirs();
		} else {
			FileHandle.deleteDirFiles(path);
		}

		try {
			// jparam is modified in place, so the caller's own object also gains "filePath" and
			// "takeStyle".
			jparam.put("filePath", path + "/" + "photo");
			jparam.put("takeStyle", type);
		} catch (JSONException e) {
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("param", jparam.toString());
		message.setData(bundle);
		// Type 1 maps to what 1001; any other type maps to 1002.
		if (type == 1) {// 相册
			message.what = 1001;
		} else {
			message.what = 1002;
		}
		context.handler.sendMessage(message);
	}

}
