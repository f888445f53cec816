// Stand-in for the WeChat SDK's sign-in answer (com.tencent.mm.sdk.modelmsg.SendAuth.Resp).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Resp extends BaseResp {
		public String code;
		public String state;

		public Resp() {
			super(ConstantsAPI.COMMAND_SENDAUTH);
		}
	}
}
