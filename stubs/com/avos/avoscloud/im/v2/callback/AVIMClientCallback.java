// Stand-in for the LeanCloud IM SDK's callback (com.avos.avoscloud.im.v2.callback.AVIMClientCallback): the outcome of
// an opened client, e null on success; the in-memory service calls it before returning.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {

	public abstract void done(AVIMClient client, AVIMException e);
}
