// Stand-in for the LeanCloud IM SDK's message handler (com.avos.avoscloud.im.v2.AVIMMessageHandler):
// the in-memory service calls onMessage for each message delivered to an open client.
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {

	public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
	}

	public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
	}
}
