// Stand-in for the LeanCloud IM SDK's conversation query (com.avos.avoscloud.im.v2.AVIMConversationQuery):
// finds the in-memory service's conversations that meet every condition, latest activity first; a client
// without an id gets no list but the error its open gets.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class AVIMConversationQuery {

	private final AVIMClient client;
	private final List<Predicate<AVIMConversation>> conditions = new ArrayList<Predicate<AVIMConversation>>();
	private int limit = 10;

	AVIMConversationQuery(AVIMClient client) {
		this.client = client;
	}

	/** A list field holds the value; a text field holds it as a part. */
	public void whereContains(final String key, final String value) {
		conditions.add(conv -> {
			Object field = conv.field(key);
			return field instanceof List ? ((List<?>) field).contains(value)
					: field != null && field.toString().contains(value);
		});
	}

	public void whereLessThan(final String key, final Calendar value) {
		conditions.add(conv -> {
			Object field = conv.field(key);
			return field != null && (Long) field < value.getTimeInMillis();
		});
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void findInBackground(AVIMConversationQueryCallback callback) {
		if (client.clientId == null || client.clientId.isEmpty()) {
			callback.done(null, new AVIMException(400, "clientId is empty"));
			return;
		}
		List<AVIMConversation> found = new ArrayList<AVIMConversation>();
		synchronized (AVIMConversation.service) {
			for (AVIMConversation conv : AVIMConversation.service) {
				boolean meets = true;
				for (Predicate<AVIMConversation> condition : conditions) {
					meets = meets && condition.test(conv);
				}
				if (meets) {
					found.add(new AVIMConversation(client, conv));
				}
			}
		}
		Collections.sort(found, new Comparator<AVIMConversation>() {
			@Override
			public int compare(AVIMConversation a, AVIMConversation b) {
				return b.getUpdatedAt().compareTo(a.getUpdatedAt());
			}
		});
		callback.done(found.subList(0, Math.min(limit, found.size())), null);
	}
}
