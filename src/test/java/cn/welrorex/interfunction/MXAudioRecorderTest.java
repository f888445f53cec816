package cn.welrorex.interfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welrorex.host.AppHost;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8 through the bridge; the recorder is Robolectric's and writes nothing, so the test writes each segment. */
@RunWith(RobolectricTestRunner.class)
public class MXAudioRecorderTest {

	AppHost host;
	File tmp;

	@Before
	public void setUp() {
		host = AppHost.start();
		tmp = new File(host.activity.getFilesDir(), "tempRec");
	}

	private Object result(String method, String param) throws Exception {
		JSONObject cb = host.call("AWAudioRecorder", method, param == null ? null : new JSONObject(param));
		assertTrue(cb.toString(), cb.getBoolean("success"));
		return cb.get("result");
	}

	/** Plays the microphone: writes AMR data into the one empty segment file. */
	private File record(String data) throws Exception {
		assertEquals(true, result("recordOrPause", "{rate:8000}"));
		for (File f : tmp.listFiles()) {
			if (f.length() == 0) {
				Files.write(f.toPath(), ("#!AMR\n" + data).getBytes());
				return f;
			}
		}
		throw new AssertionError("no segment file");
	}

	@Test
	public void segmentsAreJoinedIntoRecorderAndPlayed() throws Exception {
		record("one").setLastModified(System.currentTimeMillis() - 60000);
		assertEquals(true, result("recordOrPause", "{}"));
		record("two");
		String path = (String) result("stop", null);
		assertEquals(new File(host.activity.getFilesDir(), "recorder").getPath(), new File(path).getParent());
		assertEquals("#!AMR\nonetwo", new String(Files.readAllBytes(new File(path).toPath())));
		assertEquals(0, tmp.list().length);
		assertEquals(true, result("play", "{fileName:'" + path + "'}"));
		assertEquals(false, result("play", "{fileName:'" + path + ".none'}"));
	}
}
