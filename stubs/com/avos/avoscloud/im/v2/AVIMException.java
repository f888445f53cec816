// Stand-in for the LeanCloud IM SDK's error (com.avos.avoscloud.im.v2.AVIMException): a code and a message.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {

	private final int code;

	public AVIMException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
