// Stand-in for the push SDK's download manager (com.igexin.download): the content uri of the queued downloads and
// the meaning of their status numbers (HTTP-like: 2xx success, 4xx and 5xx failure).
package com.igexin.download;

import android.net.Uri;

public final class Downloads {

	public static final Uri a = Uri.parse("content://downloads.cn.telbefen.b2b/download");

	public static boolean isStatusSuccess(int status) {
		return status >= 200 && status < 300;
	}

	public static boolean isStatusCompleted(int status) {
		return isStatusSuccess(status) || (status >= 400 && status < 600);
	}
}
