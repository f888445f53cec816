/*
 * Covers the video bridge. chooseVideo and takeVideo start a picker or camera app whose answer, a
 * media store uri, becomes the video's file path, and a cancelled pick answers 0009. playVideo
 * opens the player screen with the given path and title, answering true when its back button is
 * pressed and 0711 when the player reports an error.
 */
package cn.welrorex.interfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.VideoView;

import cn.telbefen.b2b.R;
import cn.welrorex.activity.MXVideoActivity;
import cn.welrorex.host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MXVideoTest {

	AppHost host;
	ShadowActivity main;

	@Before
	public void setUp() {
		host = AppHost.start();
		main = shadowOf(host.activity);
		// The camera feature is on, so chooseVideo and takeVideo start an app instead of answering
		// 1301.
		shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** Answers the picker or camera app the main screen started with a video of the media store. */
	private String answer(int id, Uri video) throws Exception {
		main.receiveResult(main.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(video));
		return host.awaitCallback(id).getString("result");
	}

	@Test
	public void chooseAndTakeVideoAnswerTheVideoFilePath() throws Exception {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
		// A media store row named clip.mp4; its uri is what both the picker and the camera answer
		// with.
		Uri video = host.activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		String chosen = answer(host.send("AWVideo", "chooseVideo", null), video);
		// The path is resolved from the row and matches clip...mp4 under a Movies folder.
		assertTrue(chosen, chosen.matches("/.*/Movies/clip.*\\.mp4"));
		// The same uri coming from the camera resolves to the same path.
		assertEquals(chosen, answer(host.send("AWVideo", "takeVideo", null), video));
		int id = host.send("AWVideo", "chooseVideo", null);
		main.receiveResult(main.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("0009", host.awaitCallback(id).getJSONObject("error").getString("errno"));
	}

	/** Runs the player the main screen opened, lets it act, and hands its result to the main screen. */
	private JSONObject play(int id, boolean fail) throws Exception {
		MXVideoActivity player = Robolectric.buildActivity(MXVideoActivity.class, main.getNextStartedActivityForResult().intent).setup().get();
		VideoView view = player.findViewById(R.id.mx_video_view);
		// The title and the video uri must arrive unchanged from the request parameters.
		assertEquals("Holiday", ((TextView) player.findViewById(R.id.mx_txt_video_title)).getText().toString());
		assertEquals("file:///sdcard/Movies/a.mp4", shadowOf(view).getVideoURIString());
		if (fail) {
			// An error with what 1 and extra 0, which the test expects to end the request with
			// 0711.
			shadowOf(view).getOnErrorListener().onError(null, 1, 0);
		} else {
			player.findViewById(R.id.mx_btn_video_back).performClick();
		}
		// The player's start intent is the main screen's request, so its result completes that
		// request.
		main.receiveResult(player.getIntent(), shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		return host.awaitCallback(id);
	}

	@Test
	public void playVideoAnswersTrueOnBackAnd0711OnAPlayerError() throws Exception {
		JSONObject param = new JSONObject().put("path", "file:///sdcard/Movies/a.mp4").put("title", "Holiday");
		assertTrue(play(host.send("AWVideo", "playVideo", param), false).getBoolean("result"));
		assertEquals("0711", play(host.send("AWVideo", "playVideo", param), true).getJSONObject("error").getString("errno"));
	}
}
