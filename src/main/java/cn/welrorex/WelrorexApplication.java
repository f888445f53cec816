/*
 * Initializes the AVOSCloud client at process start with the app id and key from string resources
 * and registers MXAvosReceiver as default message handler; failures are printed and startup
 * continues.
 */
package cn.welrorex;

import android.app.Application;

import cn.welrorex.thirdpart.avos.MXAvosReceiver;
import cn.telbefen.b2b.R;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMMessageManager;

public class WelrorexApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			//初始化AVOSCloud
			AVOSCloud.initialize(this, getApplicationContext().getString(R.string.avos_appid), getApplicationContext().getString(R.string.avos_appkey));
			
			// 注册默认的消息处理逻辑
			AVIMMessageManager.registerDefaultMessageHandler(new MXAvosReceiver());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
