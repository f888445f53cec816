// Stand-in for the LeanCloud IM SDK's callback (com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback): the outcome of
// a conversation query, e null on success; the in-memory service calls it before returning.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

import java.util.List;

public abstract class AVIMConversationQueryCallback {

	public abstract void done(List<AVIMConversation> conversations, AVIMException e);
}
