/*
 * Forwards text messages arriving on an open IM client to JS as receiveMsg replies with msgType 2;
 * other message kinds and delivery receipts are ignored.
 */
package cn.welrorex.thirdpart.avos;

import cn.welrorex.base.MXJSLoader;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MXAvosReceiver extends AVIMMessageHandler{

	@Override
	public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
		if(message instanceof AVIMTextMessage){
			JSONObject jobj = new JSONObject();
			AVIMTextMessage msg = (AVIMTextMessage)message;
			JSONObject jret = new JSONObject();
			try {
				jobj.put("userId", msg.getFrom());
				// Live messages carry their send time under time, whereas history entries from
				// MXAvosHandle.genMessageArray use timestamp and also carry type, so JS receives
				// two entry shapes.
				jobj.put("time", msg.getTimestamp());
				jobj.put("text", msg.getText());
				jobj.put("msgType",2);
				jobj.put("msgId",msg.getMessageId());
				jret.put("type", "receiveMsg");
				jret.put("success", true);
				jret.put("result", jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MXJSLoader.callJs("AVOS.callback", jret.toString());
		}
	}

	@Override
	public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation,
			AVIMClient client) {
	}

}
