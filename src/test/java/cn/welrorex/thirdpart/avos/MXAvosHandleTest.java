/*
 * Drives the AWThirdPartAvos bridge from a page-less host and checks the AVOS.callback JSON each
 * call produces. Every helper call first checks that the bridge accepted the request, then waits
 * for the callback. The IM conversations and open clients live in static lists of the in-memory
 * service and survive between tests. Because of that, each test picks user ids no other test uses,
 * and a test may see conversations that earlier tests created.
 */
package cn.welrorex.thirdpart.avos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.welrorex.host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23 through the bridge; the IM service is process-wide, so each test uses its own user ids. */
@RunWith(RobolectricTestRunner.class)
public class MXAvosHandleTest {

	AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	/** Calls AWThirdPartAvos.method and returns the next AVOS.callback. */
	private JSONObject avos(String method, String param) throws Exception {
		// The bridge's own answer only says the request was taken; the real result arrives later
		// through the page callback, so both are checked in this order.
		assertTrue(host.call("AWThirdPartAvos", method, new JSONObject(param)).getBoolean("success"));
		return new JSONObject(host.awaitJs("AVOS.callback"));
	}

	private long callbacksOf(String type) {
		// Counts every page call made so far whose raw text holds "type":"<type>". It can show
		// that no further callback appeared, but it depends on the JSON being written without
		// spaces.
		return host.jsCalls().stream().filter(u -> u.contains("\"type\":\"" + type + "\"")).count();
	}

	@Test
	public void loginAnswersTrue() throws Exception {
		JSONObject cb = avos("login", "{\"userId\":\"l1\"}");
		assertEquals("login", cb.getString("type"));
		assertTrue(cb.getBoolean("result"));
	}

	@Test
	public void loginWithoutUserIdAnswersTheError() throws Exception {
		// With no userId, the callback is expected to report failure with error code 400 instead
		// of a result.
		JSONObject cb = avos("login", "{}");
		assertFalse(cb.getBoolean("success"));
		assertEquals(400, cb.getJSONObject("error").getInt("code"));
	}

	@Test
	public void sentMessagesAreListedAndPaged() throws Exception {
		for (String text : new String[] {"hello", "again"}) {
			JSONObject cb = avos("sendMsg", "{\"userId\":\"s1\",\"targetId\":\"s2\",\"msg\":\"" + text + "\"}");
			assertEquals("sendMsg", cb.getString("type"));
			assertTrue(cb.getBoolean("result"));
		}
		// Two sends between the same pair give one conversation, so the second send reused the
		// first one's conversation. The list entry carries the last message's text.
		JSONArray convs = avos("getConversations", "{\"userId\":\"s1\"}").getJSONArray("result");
		assertEquals(1, convs.length());
		assertEquals("s2", convs.getJSONObject(0).getString("userId"));
		assertEquals("again", convs.getJSONObject(0).getString("text"));

		// a last message before the timestamp: none, and nothing is reported
		host.call("AWThirdPartAvos", "getConversations", new JSONObject("{\"userId\":\"s1\",\"timestamp\":\"2000-01-01 00:00:00\"}"));
		// Lets pending work finish, so a late callback would already be counted.
		host.idle();
		assertEquals(1, callbacksOf("getConversations"));

		JSONArray msgs = avos("getMessages", "{\"userId\":\"s1\",\"targetId\":\"s2\"}").getJSONArray("result");
		// Messages come oldest first.
		assertEquals(2, msgs.length());
		assertEquals("hello", msgs.getJSONObject(0).getString("text"));
		assertEquals("again", msgs.getJSONObject(1).getString("text"));
		// The type depends on who asks. In s1's own view its message is type 0, while the same
		// message read by s2 is type 1.
		assertEquals(0, msgs.getJSONObject(1).getInt("type"));
		assertEquals(1, avos("getMessages", "{\"userId\":\"s2\",\"targetId\":\"s1\"}").getJSONArray("result").getJSONObject(0).getInt("type"));

		String second = msgs.getJSONObject(1).getString("msgId");
		// Paging ends just before the given msgId. With "again" at index 1, the page is the
		// messages before index 1, so only "hello".
		JSONArray before = avos("getMessages", "{\"userId\":\"s1\",\"targetId\":\"s2\",\"msgId\":\"" + second + "\"}").getJSONArray("result");
		assertEquals(1, before.length());
		assertEquals("hello", before.getJSONObject(0).getString("text"));
	}

	@Test
	public void messagesOfAnUnknownConversationAnswerTheError() throws Exception {
		// An id the service doesn't hold gives a conversation with no message list, so its message
		// query answers 404.
		JSONObject cb = avos("getMessages", "{\"userId\":\"e1\",\"conversationId\":\"nowhere\"}");
		assertEquals("getMessages", cb.getString("type"));
		assertFalse(cb.getBoolean("success"));
		assertEquals(404, cb.getJSONObject("error").getInt("code"));
	}

	@Test
	public void aClientThatCannotOpenOrQueryIsAnswered() throws Exception {
		// Each case uses an empty userId. For getMessages, "conv0" may already exist from another
		// test, so the 400 comes from the empty id and not from the conversation.
		for (String[] c : new String[][] {{"sendMsg", "{\"userId\":\"\",\"targetId\":\"f2\",\"msg\":\"m\"}"},
				{"getConversations", "{\"userId\":\"\"}"}, {"getMessages", "{\"userId\":\"\",\"conversationId\":\"conv0\"}"}}) {
			JSONObject cb = avos(c[0], c[1]);
			assertEquals(c[0], cb.getString("type"));
			assertEquals(400, cb.getJSONObject("error").getInt("code"));
		}
	}

	@Test
	public void aMessageToAnOpenClientReachesThePage() throws Exception {
		avos("login", "{\"userId\":\"r1\"}");
		// r1's delivery comes before r2's own sendMsg answer
		JSONObject cb = avos("sendMsg", "{\"userId\":\"r2\",\"targetId\":\"r1\",\"msg\":\"hi r1\"}");
		assertEquals("receiveMsg", cb.getString("type"));
		JSONObject msg = cb.getJSONObject("result");
		// A message from the IM service arrives as msgType 2.
		assertEquals(2, msg.getInt("msgType"));
		assertEquals("r2", msg.getString("userId"));
		assertEquals("hi r1", msg.getString("text"));
	}

	@Test
	public void anInformPushReachesThePage() throws Exception {
		// A push arrives as an app broadcast whose data extra is JSON text.
		Intent push = new Intent("cn.welrorex.avos").putExtra("com.avos.avoscloud.Data",
				"{\"alert\":\"stock arrived\",\"data\":{\"id\":3}}");
		host.activity.getApplicationContext().sendBroadcast(push);
		host.idle();
		JSONObject cb = new JSONObject(host.awaitJs("AVOS.callback"));
		assertEquals("receiveMsg", cb.getString("type"));
		// A push is reported as msgType 1 with its alert, and its data object is not passed to the
		// page.
		assertEquals(1, cb.getJSONObject("result").getInt("msgType"));
		assertEquals("stock arrived", cb.getJSONObject("result").getString("alert"));
		assertFalse(cb.getJSONObject("result").has("data"));
	}
}
