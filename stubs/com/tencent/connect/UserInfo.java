// Stand-in for the QQ SDK's user-info call (com.tencent.connect.UserInfo); QQ's server is not here:
// getUserInfo keeps the listener in `listener` and no answer comes unless whoever plays QQ (a test) answers it.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;

public class UserInfo {

	public static volatile IUiListener listener;

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		UserInfo.listener = listener;
	}
}
