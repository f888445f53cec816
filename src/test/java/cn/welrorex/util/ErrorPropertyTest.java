/*
 * Checks that error messages are read in the device language, using the error code and text the
 * bridge returns for a file call with no parameters.
 */
package cn.welrorex.util;

import cn.welrorex.base.MXInterfaceTest;
import cn.welrorex.host.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ErrorPropertyTest {

	@After
	public void forgetLocale() {
		// ErrorProperty keeps its loaded messages and file path in static fields. Clearing them
		// after each test makes the next test load its own language.
		ErrorProperty.property = null;
		ErrorProperty.propertyFile = "/assets/properties/messageError";
	}

	@Test
	@Config(qualifiers = "zh")
	public void messagesFollowTheDeviceLanguage() throws Exception {
		// Clears state that an earlier test in the same process may have left, before the zh
		// messages are loaded.
		forgetLocale();
		JSONObject cb = AppHost.start().call("AWFileSystem", "deleteFiles", new JSONObject());
		MXInterfaceTest.assertError(cb, "0008", "\u53c2\u6570\u4e0d\u5408\u6cd5");
	}
}
