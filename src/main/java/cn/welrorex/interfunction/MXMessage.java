/*
 * Opens the device's SMS composer with prefilled text, and fails with "1101" when no app can
 * handle an SMS send-to intent.
 */
package cn.welrorex.interfunction;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MXMessage extends MXBaseClass {

	public MXMessage(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	/**
	 * user for 分享信息
	 * 
	 * @throws MXException
	 */
	public Boolean shareMsg(JSONObject jparam) throws MXException {

		String content = null;

		try {
			content = jparam.getString("content");
		} catch (JSONException e) {

		}

		Uri uri = Uri.parse("smsto:");
		Intent shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
		shareIntent.putExtra("sms_body", content);

		List<ResolveInfo> mApps;

		// Querying first avoids starting an intent that no activity can resolve; request code 18
		// marks the result for the activity, and a missing "content" key leaves the body null.
		mApps = context.getPackageManager().queryIntentActivities(shareIntent,
				0);

		if (mApps.size() > 0)
			context.startActivityForResult(shareIntent, 18);
		else
			throw new MXException("1101");// 发送短信失败

		return true;

	}

}
