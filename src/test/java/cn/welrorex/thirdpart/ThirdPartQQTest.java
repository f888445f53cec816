/*
 * Checks the QQ bridge. login answers 1603 while the QQ package is absent. After that, login and
 * shareMsg leave a listener in the static fields of the QQ client classes, and each cancel, error
 * or completion driven through them becomes one MX.callback message, which next reads in order.
 */
package cn.welrorex.thirdpart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import cn.welrorex.host.AppHost;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartQQTest {

	AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@Test
	public void loginNeedsQQAndReportsEachAnswerOfQQ() throws Exception {
		// No QQ package is installed yet.
		assertEquals("1603", errno(host.call("AWThirdPartQQ", "login", null)));
		next();
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(host.activity.getPackageManager()).installPackage(qq);
		host.send("AWThirdPartQQ", "login", null);
		next();
		// Tencent.listener holds the listener the last request left, so it can be driven by hand.
		Tencent.listener.onCancel();
		assertEquals("1608", errno(next()));
		Tencent.listener.onError(new UiError(100021));
		assertEquals("1607", errno(next()));
		Tencent.listener.onComplete(new JSONObject("{\"ret\":0,\"access_token\":\"T\",\"expires_in\":\"0\",\"openid\":\"O\"}"));
		// A completed login then asks for user info, and the result merges its nickname with the
		// login token fields.
		UserInfo.listener.onComplete(new JSONObject().put("nickname", "N"));
		JSONObject user = next().getJSONObject("result");
		assertEquals("N T 0 O", user.getString("nickname") + " " + user.getString("access_token") + " "
				+ user.getString("expires_in") + " " + user.getString("openid"));
		// A user info error after login answers 1609.
		UserInfo.listener.onError(new UiError(1));
		assertEquals("1609", errno(next()));
	}

	@Test
	public void shareMsgReportsEachAnswerOfQQ() throws Exception {
		host.send("AWThirdPartQQ", "shareMsg", new JSONObject().put("title", "T").put("url", "http://a.example/p"));
		next();
		Tencent.listener.onComplete(new JSONObject());
		assertEquals(true, next().get("result"));
		Tencent.listener.onError(new UiError(1));
		assertEquals("1701", errno(next()));
		Tencent.listener.onCancel();
		assertEquals("1613", errno(next()));
	}

	private JSONObject next() throws Exception {
		// Waits for the next MX.callback call in the page and parses its argument as JSON.
		return new JSONObject(host.awaitJs("MX.callback"));
	}

	private static String errno(JSONObject cb) throws Exception {
		return cb.getJSONObject("error").getString("errno");
	}
}
