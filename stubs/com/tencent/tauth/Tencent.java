// Stand-in for the QQ SDK (com.tencent.tauth.Tencent); QQ itself is not here. login and shareToQQ reach no
// QQ: they keep the listener in `listener` and return, so no answer comes unless whoever plays QQ (a test)
// answers it. The session is valid only while an access token that has not expired and an openid are set.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	public static volatile IUiListener listener;

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token.accessToken != null && token.openId != null && System.currentTimeMillis() < token.expiresAt;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Tencent.listener = listener;
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Tencent.listener = listener;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}
}
