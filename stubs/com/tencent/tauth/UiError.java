// Stand-in for the QQ SDK's error answer (com.tencent.tauth.UiError).
package com.tencent.tauth;

public class UiError {
	public int errorCode;

	public UiError(int errorCode) {
		this.errorCode = errorCode;
	}
}
