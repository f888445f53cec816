// Stand-in for the LeanCloud IM SDK's message (com.avos.avoscloud.im.v2.AVIMMessage): the sender, id and
// time are set by the in-memory service when the message is sent.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {

	String from;
	String messageId;
	long timestamp;

	public String getFrom() {
		return from;
	}

	public String getMessageId() {
		return messageId;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
