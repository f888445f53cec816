// Stand-in for the LeanCloud push service (com.avos.avoscloud.PushService): subscriptions are kept as
// records (channel to the activity a push opens); pushes reach the app as the broadcast its manifest
// registers for.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushService {

	static final Map<String, Class<? extends Activity>> subscriptions = new HashMap<String, Class<? extends Activity>>();

	public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		subscriptions.put(channel, cls);
	}
}
