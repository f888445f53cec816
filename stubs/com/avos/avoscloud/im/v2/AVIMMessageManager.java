// Stand-in for the LeanCloud IM SDK's handler registry (com.avos.avoscloud.im.v2.AVIMMessageManager):
// the default handler receives every message the in-memory service delivers.
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {

	static AVIMMessageHandler defaultHandler;

	public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
		defaultHandler = handler;
	}
}
