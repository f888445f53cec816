/*
 * Checks the bridge callback JSON for a successful call and for each error path, matching both the
 * code and the message.
 */
package cn.welrorex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.welrorex.host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MXInterfaceTest {

	AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@Test
	public void aCallIsAnsweredThroughMXCallback() throws Exception {
		JSONObject cb = host.call("AWAppInfo", "getPackageName", null);
		assertEquals("{\"requestId\":1,\"success\":true,\"result\":\"cn.telbefen.b2b\"}", cb.toString());
	}

	@Test
	public void badCallsAnswerTheirCodeAndMessage() throws Exception {
		// Text that does not parse fails before requestId is read, so the callback carries
		// requestId null.
		host.invoke("{not json");
		JSONObject cb = new JSONObject(host.awaitJs("MX.callback"));
		assertEquals(JSONObject.NULL, cb.get("requestId"));
		assertError(cb, "0002", "Bad parameter or return value from js");
		assertError(host.call("AWNothing", "run", null), "0005", "Class not found");
		// A name with no loadable module class also answers 0005.
		assertError(host.call("AWLocation", "getLocation", null), "0005", "Class not found");
		assertError(host.call("AWAppInfo", "noSuchMethod", null), "0004", "Method not found in the class");
		assertError(host.call("AWFileSystem", "deleteFiles", new JSONObject()), "0008", "Invalid parameter");
		// addLinkMan with only fullName answers 0003.
		assertError(host.call("AWLinkMan", "addLinkMan", new JSONObject().put("fullName", "A")), "0003", "Missing parameter or callback");
	}

	/**
	 * Shared with DeviceModulesTest; the error object holds errno and the message in errors.
	 */
	public static void assertError(JSONObject cb, String errno, String message) throws Exception {
		assertFalse(cb.getBoolean("success"));
		assertEquals(errno, cb.getJSONObject("error").getString("errno"));
		assertEquals(message, cb.getJSONObject("error").getString("errors"));
	}
}
