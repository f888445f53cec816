/*
 * Routes sharing and payment requests to the activity's handler as messages 1211 and 1212, each
 * carrying the caller's JSON as the "param" string. Asks WXHandler whether the target app is
 * installed.
 */
package cn.welrorex.interfunction;

import android.os.Bundle;
import android.os.Message;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.thirdpart.wx.WXHandler;

import org.json.JSONObject;

public class MXThirdPartWX extends MXBaseClass {

	public MXThirdPartWX(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	public Integer shareMsg(JSONObject jparam) {

		Message message = new Message();

		message.what = 1211;

		Bundle bundle = new Bundle();
		bundle.putString("param", jparam.toString());
		message.setData(bundle);

		context.handler.sendMessage(message);

		// Returns 1 as soon as the message is queued; the handler does the sharing.
		return 1;
	}

	public Integer pay(JSONObject jparam) {

		Message message = new Message();

		message.what = 1212;

		Bundle bundle = new Bundle();
		bundle.putString("param", jparam.toString());
		message.setData(bundle);

		context.handler.sendMessage(message);

		return 1;

	}

	public Boolean isInstalledWX() {
		return WXHandler.isInstall(context);
	}
}
