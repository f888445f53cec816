package cn.welrorex.thirdpart.qq;

import android.content.Context;
import android.content.SharedPreferences;

import cn.welrorex.base.MXException;
import cn.welrorex.base.MXInterface;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes the "AWThirdPartQQ.login" request with the QQ user info, to which it adds the token and openid
 * that UiListenerForLogin keeps in the "qq" preferences. Errors and cancel answer as UiListenerForLogin does.
 */
public class BaseUIListener implements IUiListener {

	private final String classMethodName = "AWThirdPartQQ.login";
	private Context context;

	public BaseUIListener(Context context, String scope) {
		super();
		this.context = context;
	}

	@Override
	public void onComplete(Object response) {
		JSONObject jo = (JSONObject) response;
		SharedPreferences qqSP = context.getSharedPreferences("qq", Context.MODE_PRIVATE);
		try {
			jo.put("access_token", qqSP.getString("access_token", null));
			jo.put("expires_in", qqSP.getString("expires_in", null));
			jo.put("openid", qqSP.getString("openid", null));
			MXInterface.handleResult(jo, MXInterface.getRequestId(classMethodName));
		} catch (JSONException e) {
			MXInterface.handleResult(new MXException("0001"), MXInterface.getRequestId(classMethodName));
		}
	}

	@Override
	public void onError(UiError uiError) {
		new UiListenerForLogin(null).onError(uiError);
	}

	@Override
	public void onCancel() {
		new UiListenerForLogin(null).onCancel();
	}
}
