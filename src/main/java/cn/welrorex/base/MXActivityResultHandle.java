/*
 * Built from onActivityResult's arguments. handle() picks the page request that started the
 * activity by its request code and answers it through MXInterface, or passes the result to a
 * worker thread.
 */
package cn.welrorex.base;

import android.app.Activity;
import android.content.Intent;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.util.thread.ResultHandleThread;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends the result of an activity the main screen started to the page request that started it.
 */
public class MXActivityResultHandle {

	private MXMainActivity activity;
	private int requestCode;
	private int resultCode;
	private Intent data;

	public MXActivityResultHandle(MXMainActivity activity, int requestCode, int resultCode, Intent data) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public void handle() {
		switch (requestCode) {
		case 10:
		case 11:
		case 12:
		case 13:
		case 15:
			// Codes 10 to 13 and 15 go to a ResultHandleThread, together with the module that the
			// last bridge call stored in awBaseClass.
			MXMainActivity.myThread = new ResultHandleThread(activity, requestCode, resultCode, data, activity.awBaseClass);
			MXMainActivity.myThread.start();
			break;
		case 1001: //裁剪图片，取消时由裁剪页面自己回调
		case 1002:
			String filePath = data == null ? null : data.getStringExtra("filePath");
			//自动上传时由裁剪页面的上传线程回调
			if (resultCode == Activity.RESULT_OK && filePath != null && !"upload".equals(filePath)) {
				String key = requestCode == 1001 ? "AWPhoto.choosePhoto" : "AWPhoto.takePhoto";
				try {
					MXInterface.handleResult(new JSONArray(filePath), MXInterface.getRequestId(key));
				} catch (JSONException e) {
					MXInterface.handleResult(new MXException("0001"), MXInterface.getRequestId(key));
				}
			}
			break;
		case 14: //视频播放
			String error = data == null ? null : data.getStringExtra("error");
			// No error extra means playback ended normally, and the page gets true.
			MXInterface.handleResult(error == null ? (Object) true : new MXException(error), MXInterface.getRequestId("AWVideo.playVideo"));
			break;
		case 151: //支付宝
			String result = data == null ? null : data.getStringExtra("result");
			// A null result, as when PayActivity finished without setting one, answers 0009.
			MXInterface.handleResult(result == null ? new MXException("0009") : result, MXInterface.getRequestId("AWAlipay.payOrder"));
			break;
		default:
			break;
		}
	}
}
