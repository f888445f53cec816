// Stand-in for the LeanCloud IM SDK's conversation (com.avos.avoscloud.im.v2.AVIMConversation): a
// client's view of a conversation held by the in-memory service; a sent message reaches the default
// handler of each other member whose client is open.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AVIMConversation {

	/** Every conversation of the service, in the order they were created. */
	static final List<AVIMConversation> service = new ArrayList<AVIMConversation>();

	final AVIMClient client;
	final String conversationId;
	final String name;
	final List<String> members;
	/** Null for a conversation the service doesn't hold. */
	final List<AVIMMessage> messages;
	final long createdAt;

	AVIMConversation(AVIMClient client, String conversationId, String name, List<String> members,
			List<AVIMMessage> messages, long createdAt) {
		this.client = client;
		this.conversationId = conversationId;
		this.name = name;
		this.members = members;
		this.messages = messages;
		this.createdAt = createdAt;
	}

	/** The given client's view of a conversation of the service. */
	AVIMConversation(AVIMClient client, AVIMConversation conv) {
		this(client, conv.conversationId, conv.name, conv.members, conv.messages, conv.createdAt);
	}

	public String getConversationId() {
		return conversationId;
	}

	public List<String> getMembers() {
		return members;
	}

	/** The time of the last message, or of the creation while there is none. */
	public Date getUpdatedAt() {
		AVIMMessage last = lastMessage();
		return new Date(last == null ? createdAt : last.timestamp);
	}

	/** The value of a query field: "m" the members, "name", "lm" the last message's time (null if none). */
	Object field(String key) {
		if ("m".equals(key)) {
			return members;
		}
		if ("name".equals(key)) {
			return name;
		}
		AVIMMessage last = lastMessage();
		return "lm".equals(key) && last != null ? Long.valueOf(last.timestamp) : null;
	}

	private AVIMMessage lastMessage() {
		synchronized (service) {
			return messages == null || messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
		message.from = client.clientId;
		message.messageId = UUID.randomUUID().toString();
		message.timestamp = System.currentTimeMillis();
		synchronized (service) {
			messages.add(message);
		}
		for (String member : members) {
			AVIMClient to = member.equals(message.from) ? null : AVIMClient.openClient(member);
			if (to != null && AVIMMessageManager.defaultHandler != null) {
				AVIMMessageManager.defaultHandler.onMessage(message, new AVIMConversation(to, this), to);
			}
		}
		callback.done(null);
	}

	public void getLastMessage(AVIMSingleMessageQueryCallback callback) {
		callback.done(lastMessage(), null);
	}

	/** The latest messages, oldest first. */
	public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
		answer(messages == null ? 0 : messages.size(), limit, callback);
	}

	/** The messages before msgId, oldest first; for an unknown msgId, those before the timestamp. */
	public void queryMessages(String msgId, long timestamp, int limit, AVIMMessagesQueryCallback callback) {
		int end = 0;
		synchronized (service) {
			while (messages != null && end < messages.size() && !messages.get(end).messageId.equals(msgId)) {
				end++;
			}
			if (messages != null && end == messages.size()) {
				end = 0;
				while (end < messages.size() && messages.get(end).timestamp < timestamp) {
					end++;
				}
			}
		}
		answer(end, limit, callback);
	}

	/** Up to limit messages before index end. */
	private void answer(int end, int limit, AVIMMessagesQueryCallback callback) {
		if (messages == null) {
			callback.done(null, new AVIMException(404, "conversation " + conversationId + " not found"));
			return;
		}
		List<AVIMMessage> page;
		synchronized (service) {
			page = new ArrayList<AVIMMessage>(messages.subList(Math.max(0, end - limit), end));
		}
		callback.done(page, null);
	}
}
