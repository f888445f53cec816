/*
 * Shows and cancels status bar notifications for the activity, keyed by the numeric msgId the
 * caller supplies. registLocalNotification posts a notification under that id whose tap reopens
 * MXMainActivity with a "type" extra of 801. The cancel methods remove one id or all of them
 * through the same NotificationManager. Posting again under an id that is already shown replaces
 * that notification.
 */
package cn.welrorex.interfunction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;
import cn.telbefen.b2b.R;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MXLocalNotification extends MXBaseClass {

	public MXLocalNotification(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	public Boolean receivedLocalNotification(JSONObject jparam) {
		String msgId = null;

		try {
			msgId = jparam.getString("msgId");
		} catch (JSONException e) {
		}

		if (StringUtils.isEmpty(msgId))
			throw new MXException("0003");

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// msgId must parse as an int; a value such as "abc" makes Integer.parseInt throw
		// NumberFormatException instead of an MXException.
		mNotificationManager.cancel(Integer.parseInt(msgId));

		return true;

	}

	/**
	 * 注册本地通知
	 * 
	 * @throws MXException
	 */
	public Boolean registLocalNotification(JSONObject jparam)
			throws MXException {

		String msgTitle = "";
		String msgContent = "";
		Integer notificationId = 0;

		Integer msgType = 0;

		// Keys are read in order, so a missing "msgId" leaves notificationId at 0 while title and
		// content are already set.
		try {

			msgTitle = jparam.getString("msgTitle");
			msgContent = jparam.getString("msgContent");

			notificationId = jparam.getInt("msgId");

			if (jparam.has("msgType")) {
				msgType = Integer.valueOf(jparam.getInt("msgType"));
			}

		} catch (JSONException e) {

		}

		if (StringUtils.isEmpty(msgTitle) || StringUtils.isEmpty(msgContent))
			throw new MXException("0008");

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent openintent = new Intent(context, MXMainActivity.class);
		openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		Bundle b = new Bundle();
		b.putInt("type", 801);
		openintent.putExtras(b);

		// Request code 0 with FLAG_UPDATE_CURRENT means every registration reuses one
		// PendingIntent and overwrites its extras, so all notifications open the activity with the
		// same bundle.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				openintent, PendingIntent.FLAG_UPDATE_CURRENT, b);

		// 通知
		Notification notification = new Notification.Builder(context)
				.setContentTitle(msgTitle).setContentText(msgContent)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.notification).setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(contentIntent).build();
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		nm.notify(notificationId, notification);

		return true;

	}

	/**
	 * 删除所有本地通知
	 * 
	 * @throws MXException
	 */
	public Boolean removeAllLocalNotification() throws MXException {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();

		return true;
	}

	/**
	 * 移除指定id
	 */
	public Boolean removeLocalNotificationValueforKey(JSONObject jparam) {

		String msgId = "";

		try {
			msgId = jparam.getString("msgId");
		} catch (JSONException e) {
		}

		if (StringUtils.isEmpty(msgId))
			throw new MXException("0003");

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Same cancel as receivedLocalNotification: only the notification posted under this id is
		// removed.
		mNotificationManager.cancel(Integer.parseInt(msgId));

		return true;
	}

	/**
	 * 是否开启通知
	 */
	public Boolean enableNotification(JSONObject jparam) {

		// Always reports true; the parameter is not read and no notification setting is checked.
		return true;
	}

}
