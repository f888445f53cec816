// Stand-in for the LeanCloud SDK's entry point (com.avos.avoscloud.AVOSCloud): keeps the application's
// keys as records; the IM and push service behind it is the in-memory one in this package.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

	static Context applicationContext;
	static String applicationId;
	static String clientKey;

	public static void initialize(Context context, String applicationId, String clientKey) {
		AVOSCloud.applicationContext = context.getApplicationContext();
		AVOSCloud.applicationId = applicationId;
		AVOSCloud.clientKey = clientKey;
	}
}
