package cn.welrorex.base;

import cn.welrorex.activity.MXMainActivity;

/**
 * Calls a JavaScript function in the main web view, passing the first parameter if one is given
 *
 */
public class MXJSLoader {
	public static void callJs(final String method,final String... param) {
		MXMainActivity.mWebView.post(new Runnable() {
			@Override
			public void run() {
				if(param.length>0){
					MXMainActivity.mWebView.loadUrl("javascript:" + method + "(" + param[0] + ")");	
				}else{
					MXMainActivity.mWebView.loadUrl("javascript:" + method + "()");	
				}
			}
		});
	}

}
