/*
 * Receives authorization responses from the mm SDK: onCreate builds an IWXAPI with the app id from
 * resources and hands it the launch intent, and onNewIntent does the same for later intents. The
 * API calls back onResp, which turns the error code into an MXInterface.handleResult call and a
 * toast, then closes the activity.
 */
package cn.telbefen.b2b.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.welrorex.base.MXException;
import cn.welrorex.base.MXInterface;
import cn.telbefen.b2b.R;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), false);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent just handed to the
		// API.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			MXInterface.handleResult(new MXException("1904"), null);
			showToast("用户拒绝授权");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			MXInterface.handleResult(new MXException("1902"), null);
			showToast("用户取消授权");
			break;
		case BaseResp.ErrCode.ERR_OK:
			showToast("授权成功");
			// Any exception from the cast or the JSON put is caught and ignored, so the activity
			// still finishes.
			try {
				// A non-null transaction reports success with no payload; otherwise the response
				// is cast to SendAuth.Resp.
				if (resp.transaction != null) {
					MXInterface.handleResult(null, null);
				} else {
					SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
					// Only this state value produces a result, a JSON object with the authorization
					// code. Other auth states report nothing.
					if ("anyway_wxlogin".equals(sendAuthResp.state)) {
						JSONObject o = new JSONObject();
						o.put("code", sendAuthResp.code);
						MXInterface.handleResult(o, null);
					}
				}
			}catch (Exception e) {}
			break;
		default:
			MXInterface.handleResult(new MXException("0001"), null);
			showToast("未知错误");
			break;
		}
		// Runs after every branch, so the activity closes whatever the result.
		finish();
	}

	private void showToast(String result) {
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
