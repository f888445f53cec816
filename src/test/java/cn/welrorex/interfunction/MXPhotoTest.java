package cn.welrorex.interfunction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import cn.telbefen.b2b.R;
import cn.welrorex.activity.MXCropImageActivity;
import cn.welrorex.host.AppHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MXPhotoTest {

	AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
		shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** Opens the crop screen the main screen started; the gallery or the camera answers with a w x h image. */
	private MXCropImageActivity crop(int w, int h) {
		host.idle();
		MXCropImageActivity crop = Robolectric.buildActivity(MXCropImageActivity.class,
				shadowOf(host.activity).getNextStartedActivityForResult().intent).setup().get();
		Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
		Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Uri photo = out != null ? out : Uri.parse("content://media/external/images/media/1");
		ShadowBitmapFactory.provideWidthAndHeightHints(photo, w, h);
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, out != null ? null : new Intent().setData(photo));
		return crop;
	}

	/** Presses a crop screen button and hands the screen's result to the main screen. */
	private void press(MXCropImageActivity crop, int button) {
		crop.findViewById(button).performClick();
		shadowOf(host.activity).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	private int send(String method, String sizes, boolean edit, boolean upload) throws Exception {
		return host.send("AWPhoto", method, new JSONObject().put("sizeArr", new JSONArray(sizes))
				.put("allowEdit", edit).put("autoUpload", upload));
	}

	/** The saved JPEG's size, read by the JVM's own decoder. */
	private static int[] jpeg(String url) throws Exception {
		byte[] data = Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath());
		assertEquals(0xD8, data[1] & 0xFF);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		return new int[] { image.getWidth(), image.getHeight() };
	}

	@Test
	public void choosePhotoAnswersOneJpegPerSize() throws Exception {
		int id = send("choosePhoto", "[{width:200,height:200},{width:50,height:50}]", false, false);
		press(crop(400, 300), R.id.mx_btn_crop_ok);
		JSONArray files = host.awaitCallback(id).getJSONArray("result");
		assertEquals(2, files.length());
		assertArrayEquals(new int[] { 200, 150 }, jpeg(files.getString(0)));
		assertArrayEquals(new int[] { 50, 38 }, jpeg(files.getString(1)));
	}

	@Test
	public void takePhotoWithAutoUploadAnswersTheServerReply() throws Exception {
		int id = send("takePhoto", "[{width:120,height:120}]", false, true);
		press(crop(240, 240), R.id.mx_btn_crop_ok);
		String url = host.awaitCallback(id).getJSONArray("result").getString(0);
		assertEquals(120, ImageIO.read(new URL(url)).getWidth());
	}

	@Test
	public void allowEditCropsToTheFrameAndRefusesAnImageNotCoveringIt() throws Exception {
		int id = send("choosePhoto", "[{width:100,height:50}]", true, false);
		press(crop(1000, 1000), R.id.mx_btn_crop_ok);
		assertArrayEquals(new int[] { 100, 50 }, jpeg(host.awaitCallback(id).getJSONArray("result").getString(0)));

		send("choosePhoto", "[{width:100,height:50}]", true, false);
		MXCropImageActivity small = crop(40, 40);
		small.findViewById(R.id.mx_btn_crop_ok).performClick();
		assertEquals("Image crop failed", ShadowToast.getTextOfLatestToast());
		assertFalse(small.isFinishing());
	}

	@Test
	public void cancelAnswers0009ToTheRequest() throws Exception {
		int id = send("choosePhoto", "[{width:100,height:100}]", false, false);
		press(crop(100, 100), R.id.mx_btn_crop_cancel);
		assertEquals("0009", host.awaitCallback(id).getJSONObject("error").getString("errno"));
	}
}
