// Stand-in for the WeChat SDK's answer (com.tencent.mm.sdk.modelbase.BaseResp): made by IWXAPI.handleIntent
// from the extras WeChat sends back.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -1;
		int ERR_AUTH_DENIED = -2;
	}

	public int errCode;
	public String transaction;
	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
