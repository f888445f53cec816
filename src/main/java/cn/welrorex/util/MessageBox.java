/*
 * Shows a short toast with the given text on the given context.
 */
package cn.welrorex.util;

import android.content.Context;
import android.widget.Toast;

public class MessageBox {

	/**
	 * 显示提示信息
	 */
	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
