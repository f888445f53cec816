/*
 * Handles the result of a login started by QQAPI.login and reports failures to MXInterface under
 * the request id for "AWThirdPartQQ.login". On a completion with ret 0, it saves access_token,
 * expires_in and openid in the private "qq" preferences and applies them to the shared Tencent
 * instance. It also starts a user-info request whose result goes to BaseUIListener.
 */
package cn.welrorex.thirdpart.qq;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXException;
import cn.welrorex.base.MXInterface;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UiListenerForLogin implements IUiListener {
	
	private final String classMethodName = "AWThirdPartQQ.login";
	private SharedPreferences qqSP;
	private MXMainActivity context;

	public UiListenerForLogin(MXMainActivity context) {
		super();
		this.context = context;
	}

	@Override
	public void onCancel() {
		MXInterface.handleResult(new MXException("1608"), MXInterface.getRequestId(classMethodName));
	}

	@Override
	public void onComplete(Object response) {
		JSONObject jo = (JSONObject) response;
		try {
			// The preferences are opened on the first completion and reused for later ones.
			if(qqSP == null){
				qqSP = context.getSharedPreferences("qq", Context.MODE_PRIVATE);
			}
			int ret = jo.getInt("ret");
			String openId = null;
			String access_token = null;
			String expires_in = null;
			// Only ret 0 reads the token fields. getString throws JSONException when a key is
			// missing, and that is reported as code 0001.
			if (ret == 0) {
				access_token = jo.getString("access_token");
				expires_in = jo.getString("expires_in");
				openId = jo.getString("openid");

				UserInfo userInfo = new UserInfo(context, QQHandler.getTencent(context).getQQToken());
				IUiListener listener = new BaseUIListener(context,"get_simple_userinfo");
				userInfo.getUserInfo(listener);

				JSONObject jologin = new JSONObject();
				jologin.put("access_token", access_token);
				jologin.put("expires_in", expires_in);
				jologin.put("openid", openId);

				SharedPreferences.Editor editor = qqSP.edit();
				editor.putString("access_token", access_token);
				editor.putString("expires_in", expires_in);
				editor.putString("openid", openId);
				editor.commit();


				// The preferences are written whatever the values are, but the SDK session only
				// receives them when all three are non-empty.
				if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openId)) {
					QQHandler.getTencent(context).setAccessToken(access_token, expires_in);
					QQHandler.getTencent(context).setOpenId(openId);
				}
			
			}
		} catch (JSONException e) {
			  MXInterface.handleResult(new MXException("0001"), MXInterface.getRequestId(classMethodName));
		}
	}

	@Override
	public void onError(UiError uiError) {
		MXException mxe;
		// Error code 100021 maps to MXException 1607, and every other error code maps to 1609.
		if(uiError.errorCode == 100021){
			mxe = new MXException("1607");
		}else{
			mxe = new MXException("1609");
		}
		MXInterface.handleResult(mxe, MXInterface.getRequestId(classMethodName));
	}

}
