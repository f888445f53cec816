// Stand-in for the LeanCloud IM SDK's client (com.avos.avoscloud.im.v2.AVIMClient): one client per id,
// shared by the whole process, on an in-memory service; callbacks are called before each method returns.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AVIMClient {

	private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();

	final String clientId;
	boolean opened;

	private AVIMClient(String clientId) {
		this.clientId = clientId;
	}

	public static synchronized AVIMClient getInstance(String clientId) {
		AVIMClient client = clients.get(clientId);
		if (client == null) {
			client = new AVIMClient(clientId);
			clients.put(clientId, client);
		}
		return client;
	}

	/** The client of that id if it is open, else null. */
	static synchronized AVIMClient openClient(String clientId) {
		AVIMClient client = clients.get(clientId);
		return client != null && client.opened ? client : null;
	}

	public void open(AVIMClientCallback callback) {
		if (clientId == null || clientId.isEmpty()) {
			callback.done(this, new AVIMException(400, "clientId is empty"));
			return;
		}
		opened = true;
		callback.done(this, null);
	}

	/**
	 * The members are the given ones and this client. A unique conversation is the existing one with
	 * the same members, if there is one. Attributes and the transient flag are not kept.
	 */
	public void createConversation(List<String> members, String name, Map<String, Object> attributes,
			boolean isTransient, boolean isUnique, AVIMConversationCreatedCallback callback) {
		List<String> all = new ArrayList<String>(members);
		if (!all.contains(clientId)) {
			all.add(clientId);
		}
		AVIMConversation found = null;
		synchronized (AVIMConversation.service) {
			for (AVIMConversation conv : AVIMConversation.service) {
				if (isUnique && new HashSet<String>(conv.members).equals(new HashSet<String>(all))) {
					found = conv;
					break;
				}
			}
			if (found == null) {
				found = new AVIMConversation(null, "conv" + AVIMConversation.service.size(), name, all,
						new ArrayList<AVIMMessage>(), System.currentTimeMillis());
				AVIMConversation.service.add(found);
			}
		}
		callback.done(new AVIMConversation(this, found), null);
	}

	public AVIMConversationQuery getQuery() {
		return new AVIMConversationQuery(this);
	}

	/** A conversation not on the service answers its message queries with an error. */
	public AVIMConversation getConversation(String conversationId) {
		synchronized (AVIMConversation.service) {
			for (AVIMConversation conv : AVIMConversation.service) {
				if (conv.conversationId.equals(conversationId)) {
					return new AVIMConversation(this, conv);
				}
			}
		}
		return new AVIMConversation(this, conversationId, null, new ArrayList<String>(), null, 0);
	}

	/** Nothing is cached on this side: every query reads the in-memory service. */
	public static void setMessageQueryCacheEnable(boolean enable) {
	}
}
