/*
 * Reports the outcome of a QQ share to MXInterface under the request id for
 * "AWThirdPartQQ.shareMsg": true on completion, MXException 1701 on error, and 1613 on cancel.
 */
package cn.welrorex.thirdpart.qq;

import cn.welrorex.base.MXException;
import cn.welrorex.base.MXInterface;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UiListenerForShare implements IUiListener {

	private final String classMethodName = "AWThirdPartQQ.shareMsg";
	
	@Override
	public void onComplete(Object arg0) {
		MXInterface.handleResult(true, MXInterface.getRequestId(classMethodName));
	}

	@Override
	public void onError(UiError arg0) {
		MXInterface.handleResult(new MXException("1701"), MXInterface.getRequestId(classMethodName));
	}

	@Override
	public void onCancel() {
		MXInterface.handleResult(new MXException("1613"), MXInterface.getRequestId(classMethodName));
	}
	
}
