/*
 * Runs page requests on the main thread. Photo codes open the crop screen, and share and pay codes
 * pass the parsed param to the QQ or WeChat helper. A param that is not JSON is dropped with no
 * callback.
 */
package cn.welrorex.base;

import android.content.Intent;
import android.os.Message;

import cn.welrorex.activity.MXCropImageActivity;
import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.thirdpart.qq.QQAPI;
import cn.welrorex.thirdpart.wx.WxAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work the modules hand to the main thread through MXMainActivity.handler.
 */
public class MXActivityMessage {

	public static MXMainActivity context = null;

	public static void handleMessage(Message msg) {
		String param = msg.getData().getString("param");
		try {
			switch (msg.what) {
			case 1001: //相册
			case 1002: //拍照
				Intent intent = new Intent(context, MXCropImageActivity.class);
				intent.putExtra("param", param);
				// The message code doubles as the request code, so the result handler can tell an
				// album pick (1001) from a photo (1002).
				context.startActivityForResult(intent, msg.what);
				break;
			case 1201: //QQ分享
				new QQAPI(context).share(new JSONObject(param));
				break;
			case 1211: //微信分享
				new WxAPI(context).share(new JSONObject(param));
				break;
			case 1212: //微信支付
				new WxAPI(context).pay(new JSONObject(param));
				break;
			default:
				break;
			}
		} catch (JSONException e) {
		}
	}
}
