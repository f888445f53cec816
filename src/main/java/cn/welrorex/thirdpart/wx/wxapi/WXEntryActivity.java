/*
 * Receives the WeChat SDK callback after an authorization request, reports the outcome through
 * MXInterface.handleResult, shows a toast and closes itself. onCreate builds the API with the app
 * id string resource and passes it the launching intent, and onNewIntent does the same for an
 * intent sent to a running instance, so both paths end in onResp. A denied or cancelled request
 * reports an MXException, and success reports either a null result or a JSON object with the code.
 */
package cn.welrorex.thirdpart.wx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.welrorex.base.MXException;
import cn.welrorex.base.MXInterface;
import cn.welrorex.util.ErrorCodes;
import cn.telbefen.b2b.R;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Assigned in onCreate, which runs before onNewIntent can use it.
     */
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
        // Replaces the stored intent so that later getIntent calls return this one.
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
                MXInterface.handleResult(new MXException(ErrorCodes.ERROR_1904), null);
                showToast("用户拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                MXInterface.handleResult(new MXException(ErrorCodes.ERROR_1902), null);
                showToast("用户取消授权");
                break;
            case BaseResp.ErrCode.ERR_OK:
                showToast("授权成功");
                try {
                    // A response with a transaction reports success with no data. One without it
                    // is cast to an auth response, which throws ClassCastException if it is of
                    // another type, and the empty catch then drops the result.
                    if (resp.transaction != null) {
                        MXInterface.handleResult(null, null);
                    } else {
                        //登录授权
                        SendAuth.Resp sr = ((SendAuth.Resp) resp);
                        // Only the "anyway_wxlogin" state reports a result, a JSON object with the
                        // authorization code. Other states report nothing.
                        if ("anyway_wxlogin".equals(sr.state)) {
                            JSONObject jo = new JSONObject();
                            jo.put("code", sr.code);
                            MXInterface.handleResult(jo, null);
                        }
                    }
                } catch (Exception e) {
                }

                break;
            default:
                MXInterface.handleResult(new MXException(ErrorCodes.ERROR_0001), null);
                showToast("未知错误");
                break;
        }
        // Runs for every error code, including when the catch above swallowed an exception.
        finish();
    }

    private void showToast(String result) {
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }
}
