/*
 * Checks that starting the host loads the main page first, exposes the JS bridge as "android" and
 * opens the splash screen, then that Back is handed to the page.
 */
package cn.welrorex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.welrorex.WelrorexApplication;
import cn.welrorex.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MXMainActivityTest {

	@Test
	public void startLoadsThePageRegistersTheBridgeAndShowsTheSplash() {
		AppHost host = AppHost.start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof WelrorexApplication);
		// The first recorded call is the page load URL.
		assertEquals("file:///android_asset/pages/main.html", host.jsCalls().get(0));
		assertNotNull(shadowOf(MXMainActivity.mWebView).getJavascriptInterface("android"));
		assertEquals(MXStartActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());

		host.activity.onBackPressed();
		// Back is passed to the page's pageBack with an empty argument.
		assertEquals("", host.awaitJs("MX.PageHandler.pageBack"));
	}
}
