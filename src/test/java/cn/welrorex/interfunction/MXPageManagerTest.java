/*
 * Checks the page cache bridge. Pages saved by id load back, and loading a cleared or never-saved
 * page answers JSON null. clearPages drops every page. An id with ../ or an unknown id gives a
 * successful callback whose result is false.
 */
package cn.welrorex.interfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welrorex.host.AppHost;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7 through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MXPageManagerTest {

	AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	private Object result(String method, String param) throws Exception {
		// A null parameter is sent as no parameter at all, as clearPages needs.
		JSONObject cb = host.call("AWManagePages", method, param == null ? null : new JSONObject(param));
		assertTrue(cb.toString(), cb.getBoolean("success"));
		return cb.get("result");
	}

	@Test
	public void pagesAreSavedLoadedAndCleared() throws Exception {
		assertEquals(true, result("savePage", "{pageId:'home.html',pageContent:'<p>首页</p>'}"));
		assertEquals(true, result("savePage", "{pageId:'list.html',pageContent:'<p>list</p>'}"));
		assertEquals("<p>首页</p>", result("loadPage", "{pageId:'home.html'}"));
		assertEquals(true, result("clearPage", "{pageId:'home.html'}"));
		// A cleared page is not an error; its result is JSON null.
		assertEquals(JSONObject.NULL, result("loadPage", "{pageId:'home.html'}"));
		assertEquals("<p>list</p>", result("loadPage", "{pageId:'list.html'}"));
		assertEquals(true, result("clearPages", null));
		assertEquals(JSONObject.NULL, result("loadPage", "{pageId:'list.html'}"));
	}

	@Test
	public void pagesLeavingThePagesFolderOrMissingAreRefused() throws Exception {
		assertEquals(false, result("savePage", "{pageId:'../out.html',pageContent:'x'}"));
		// Nothing may be written beside the pages folder in the files directory.
		assertEquals(false, new File(host.activity.getFilesDir(), "out.html").exists());
		assertEquals(false, result("clearPage", "{pageId:'none.html'}"));
	}
}
