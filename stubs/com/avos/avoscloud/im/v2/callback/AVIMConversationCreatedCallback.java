// Stand-in for the LeanCloud IM SDK's callback (com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback): the outcome of
// a created conversation, e null on success; the in-memory service calls it before returning.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCreatedCallback {

	public abstract void done(AVIMConversation conversation, AVIMException e);
}
