/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the incoming intent to the API,
 * which calls back onResp. Each response becomes a result or MXException for
 * MXInterface.handleResult with a null request id, then a toast, and the activity finishes.
 */
package cn.welrorex.wxapi;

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

//微信回调活动
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private  IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), false);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Storing the new intent keeps getIntent current for this reused activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//拒绝授权
			MXInterface.handleResult(new MXException("1904"), null);
			showToast("用户拒绝授权");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//用户取消授权
			MXInterface.handleResult(new MXException("1902"), null);
			showToast("用户取消授权");
			break;
		case BaseResp.ErrCode.ERR_OK:
			//成功
			showToast("授权成功");
			// A failed cast or JSON error is swallowed, and nothing is reported for that response.
			try {
				// A response with a transaction is taken as a share and reported with a null
				// result, and any other success is read as a login.
				if(resp.transaction != null){
					//分享
					MXInterface.handleResult(null, null);
				} else {
					//登录
					SendAuth.Resp sr = (SendAuth.Resp) resp;
	            	// Login is reported only for this state, with the authorization code in a JSON object.
	            	if("anyway_wxlogin".equals(sr.state)){
	            		JSONObject jo = new JSONObject();
	            		jo.put("code", sr.code);
				        MXInterface.handleResult(jo, null);
	            	}
				}
			} catch (Exception e) {
				//忽略无法处理的响应
			}
			break;
		default:
			//未知
			MXInterface.handleResult(new MXException("0001"), null);
			showToast("未知错误");
			break;
		}
		
		// Every response, handled or not, closes the activity.
		finish();
	}
	
	private void showToast(String result){
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
