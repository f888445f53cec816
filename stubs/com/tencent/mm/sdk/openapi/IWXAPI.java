// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI); WeChat itself is not here.
// isWXAppInstalled asks the package manager for com.tencent.mm. sendReq reaches no WeChat: it keeps the
// request in lastReq (for tests) and answers false, so no answer comes back. handleIntent reads the answer
// WeChat would send to an entry activity from the intent's extras "type" (a ConstantsAPI command), "errCode",
// "transaction" and, for a sign-in, "code" and "state", and hands it to onResp; an intent without "errCode"
// is no answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class IWXAPI {

	public static volatile BaseReq lastReq;

	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		return isWXAppInstalled();
	}

	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean sendReq(BaseReq req) {
		lastReq = req;
		return false;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra("errCode")) {
			return false;
		}
		int type = intent.getIntExtra("type", 0);
		BaseResp resp;
		if (type == ConstantsAPI.COMMAND_SENDAUTH) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra("code");
			auth.state = intent.getStringExtra("state");
			resp = auth;
		} else {
			resp = new BaseResp(type);
		}
		resp.errCode = intent.getIntExtra("errCode", 0);
		resp.transaction = intent.getStringExtra("transaction");
		handler.onResp(resp);
		return true;
	}
}
