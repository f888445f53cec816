/*
 * Provides entry points backed by QQAPI. Login runs only when one of the packages in pkgNames is
 * installed. Sharing is posted to the activity's handler as message 1201, carrying the JSON
 * parameter as a string.
 */
package cn.welrorex.interfunction;

import android.os.Bundle;
import android.os.Message;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;
import cn.welrorex.thirdpart.qq.QQAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class MXThirdPartQQ extends MXBaseClass {

	private final String[] pkgNames = { "com.tencent.mobileqq" };

	public MXThirdPartQQ(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	public Integer login(JSONObject jparam) {

		// Without an installed package, login fails with "1603" before QQAPI is created.
		if (!checkInstall())
			throw new MXException("1603");

		new QQAPI(context).login();

		return 1;

	}

	public Integer shareMsg(JSONObject jparam) {

		Message message = new Message();

		message.what = 1201;

		Bundle bundle = new Bundle();
		bundle.putString("param", jparam.toString());
		message.setData(bundle);

		// Unlike login, sharing does no install check here.
		context.handler.sendMessage(message);

		return 1;
	}

	private Boolean checkInstall() {

		MXLocalResource localRes = new MXLocalResource(context, requestId);

		// Each package name is wrapped in the JSON form that MXLocalResource.isInstall expects;
		// the first installed one ends the loop with true.
		for (int i = 0, len = pkgNames.length; i < len; i++) {
			JSONObject jobj = new JSONObject();

			try {
				jobj.put("packageName", pkgNames[i]);
			} catch (JSONException e) {
			}

			if (localRes.isInstall(jobj)) {
				return true;
			}
		}

		return false;
	}
}
