/*
 * Drives the recorder bridge end to end. Two record/pause rounds write two segments into the
 * tempRec folder. Stop joins them into one file under the recorder folder and empties tempRec,
 * play hands that file to a media player, and a one-segment recording comes back with its length
 * unchanged. Each step goes through result, which fails the test on any unsuccessful callback.
 */
package cn.welrorex.interfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welrorex.host.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J8 through the bridge; each segment holds what the device's microphone (cn.welrorex.host.Microphone) wrote. */
@RunWith(RobolectricTestRunner.class)
public class MXAudioRecorderTest {

	AppHost host;
	/**
	 * Segment folder the recorder writes into before stop; the test only reads it.
	 */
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

	@Test
	public void segmentsAreJoinedIntoRecorderAndPlayed() throws Exception {
		assertEquals(true, result("recordOrPause", "{rate:8000}"));
		assertEquals(true, result("recordOrPause", "{}"));
		assertEquals(true, result("recordOrPause", "{rate:8000}"));
		assertEquals(true, result("recordOrPause", "{}"));
		// Read a segment now, because stop empties tempRec, as the later check shows. Both
		// segments come from the same shadowed microphone, so each is frames.length bytes.
		byte[] frames = Files.readAllBytes(tmp.listFiles()[0].toPath());
		String path = (String) result("stop", null);
		assertEquals(new File(host.activity.getFilesDir(), "recorder").getPath(), new File(path).getParent());
		byte[] joined = Files.readAllBytes(new File(path).toPath());
		// Two segments of n bytes join to 2n - 6 bytes, so the six-byte header checked next
		// appears only once.
		assertEquals(2 * frames.length - 6, joined.length);
		assertEquals("#!AMR\n", new String(joined, 0, 6));
		assertEquals(0, tmp.list().length);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collect each player's shadow as it is created, so its data source and state can be
		// checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		assertEquals(true, result("play", "{fileName:'" + path + "'}"));
		assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// A missing file answers success with a false result, not an error.
		assertEquals(false, result("play", "{fileName:'" + path + ".none'}"));
		assertEquals(true, result("recordOrPause", "{rate:8000}"));
		// A single segment is stopped with its length unchanged, so no header is dropped.
		assertEquals(frames.length, new File((String) result("stop", null)).length());
	}
}
