// Stand-in for the LeanCloud IM SDK's callback (com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback): the outcome of
// a message query, e null on success; the in-memory service calls it before returning.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.List;

public abstract class AVIMMessagesQueryCallback {

	public abstract void done(List<AVIMMessage> messages, AVIMException e);
}
