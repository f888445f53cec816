/*
 * Forwards login, messaging and conversation requests unchanged to the static methods of
 * MXAvosHandle.
 */
package cn.welrorex.interfunction;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.thirdpart.avos.MXAvosHandle;

import org.json.JSONObject;

public class MXThirdPartAvos extends MXBaseClass {

	public MXThirdPartAvos(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	public Boolean login(JSONObject jparam) {

		// true only means the request was handed over; the call's result is not checked, and the
		// other methods behave the same way.
		MXAvosHandle.login(jparam);

		return true;

	}

	public Boolean sendMsg(JSONObject jparam) {

		MXAvosHandle.sendMsg(jparam);

		return true;

	}

	public Boolean getConversations(JSONObject jparam) {

		MXAvosHandle.getConversations(jparam);

		return true;

	}

	public Boolean getMessages(JSONObject jparam) {

		MXAvosHandle.getMessages(jparam);

		return true;

	}

}
