package cn.welrorex.base;

import cn.welrorex.activity.MXMainActivity;

/**
 * Base of every module the page calls: the main activity and the requestId of the call.
 */
public class MXBaseClass {

	public MXMainActivity context = null;
	public Integer requestId = null;

	public MXBaseClass(MXMainActivity context, Integer requestId) {
		this.context = context;
		this.requestId = requestId;
	}
}
