// Stand-in for the LeanCloud IM SDK's callback (com.avos.avoscloud.im.v2.callback.AVIMConversationCallback): the outcome of
// a sent message, e null on success; the in-memory service calls it before returning.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {

	public abstract void done(AVIMException e);
}
