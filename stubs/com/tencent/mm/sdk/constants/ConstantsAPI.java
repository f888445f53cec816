// Stand-in for the WeChat SDK's command types (com.tencent.mm.sdk.constants.ConstantsAPI): the kinds of answer
// that IWXAPI.handleIntent can hand on.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
	int COMMAND_PAY_BY_WX = 2;
}
