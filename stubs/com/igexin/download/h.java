// Stand-in for the push SDK's network helper (com.igexin.download.h): b tells whether the active network is wifi.
package com.igexin.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class h {

	static boolean b(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
