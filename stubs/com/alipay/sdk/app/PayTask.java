// Stand-in for the Alipay SDK's billing call (com.alipay.sdk.app.PayTask); Alipay is not here. pay keeps the
// signed order it was given in lastOrder and answers unpaid, as Alipay answers a user who backs out of paying.
// Only a test's own call to setAnswer gives another answer; setAnswer(null) restores the unpaid one.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	public static volatile String lastOrder;
	private static volatile String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	public static void setAnswer(String answer) {
		PayTask.answer = answer == null ? UNPAID : answer;
	}

	public String pay(String order) {
		lastOrder = order;
		return answer;
	}
}
