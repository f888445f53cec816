/*
 * Runs the photo bridge through its screens. send posts a request and the main screen starts the
 * crop screen. The crop screen starts a gallery or camera request, which crop answers with an
 * image of the given size hints. press returns the crop screen's result to the main screen so the
 * request's callback arrives. The answer field, the camera feature and external storage decide
 * what the gallery or camera returns, and jpeg reads back each saved file to check the sizes that
 * scaling and cropping produced.
 */
package cn.welrorex.interfunction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.telbefen.b2b.R;
import cn.welrorex.activity.MXCropImageActivity;
import cn.welrorex.host.AppHost;
import cn.welrorex.view.MXCropImageView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MXPhotoTest {

	AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
		// The camera is present by default; the no-camera case turns it off.
		shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** The gallery's or camera's answer when set; else the camera gives none and the gallery the photo's uri. */
	Intent answer;

	/** Opens the crop screen the main screen started. */
	private MXCropImageActivity open() {
		// Run pending main-thread work so the crop screen's start request has been recorded.
		host.idle();
		return Robolectric.buildActivity(MXCropImageActivity.class,
				shadowOf(host.activity).getNextStartedActivityForResult().intent).setup().get();
	}

	/** Opens the crop screen; the gallery or the camera answers with a w x h image. */
	private MXCropImageActivity crop(int w, int h) {
		MXCropImageActivity crop = open();
		Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
		// Only a camera request carries an output uri; a gallery request has none.
		Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Uri photo = out != null ? out : Uri.parse("content://media/external/images/media/1");
		// Robolectric decodes no real pixels, so the hint is what makes the photo's bitmap w by h.
		ShadowBitmapFactory.provideWidthAndHeightHints(photo, w, h);
		// A camera answer carries no data and the photo sits at the output uri, while a gallery
		// answer carries the photo uri as its data; a set answer replaces both.
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, answer != null ? answer : out != null ? null : new Intent().setData(photo));
		return crop;
	}

	/** Presses a crop screen button and hands the screen's result to the main screen. */
	private void press(MXCropImageActivity crop, int button) {
		crop.findViewById(button).performClick();
		// The crop screen's start intent is the main screen's request, so the main screen takes
		// this result as that request's answer.
		shadowOf(host.activity).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/**
	 * Returns the callback id that awaitCallback waits on.
	 */
	private int send(String method, String sizes, boolean edit, boolean upload) throws Exception {
		return host.send("AWPhoto", method, new JSONObject().put("sizeArr", new JSONArray(sizes))
				.put("allowEdit", edit).put("autoUpload", upload));
	}

	/** The saved JPEG's size, read by the JVM's own decoder. */
	private static int[] jpeg(String url) throws Exception {
		// Results are file URLs or paths, and Uri.getPath yields the file either way.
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
		// 400x300 into 200x200 keeps the ratio: scale 0.5 gives 200x150. Into 50x50, scale 0.125
		// gives 50x37.5, rounded to 38.
		assertArrayEquals(new int[] { 200, 150 }, jpeg(files.getString(0)));
		assertArrayEquals(new int[] { 50, 38 }, jpeg(files.getString(1)));
	}

	@Test
	public void takePhotoWithAutoUploadAnswersTheServerReply() throws Exception {
		int id = send("takePhoto", "[{width:120,height:120}]", false, true);
		press(crop(240, 240), R.id.mx_btn_crop_ok);
		// With autoUpload the result is a URL on the test server, not a local file.
		String url = host.awaitCallback(id).getJSONArray("result").getString(0);
		assertEquals(120, ImageIO.read(new URL(url)).getWidth());
	}

	@Test
	public void allowEditCropsToTheFrameAndRefusesAnImageNotCoveringIt() throws Exception {
		int id = send("choosePhoto", "[{width:100,height:50}]", true, false);
		press(crop(1000, 1000), R.id.mx_btn_crop_ok);
		// With allowEdit the output is exactly the 100x50 frame, cut from a 1000x1000 image.
		assertArrayEquals(new int[] { 100, 50 }, jpeg(host.awaitCallback(id).getJSONArray("result").getString(0)));

		send("choosePhoto", "[{width:100,height:50}]", true, false);
		MXCropImageActivity small = crop(40, 40);
		// Clicked directly, because the screen must stay open and there is no result to pass on.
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

	private String errno(int id) throws Exception {
		return host.awaitCallback(id).getJSONObject("error").getString("errno");
	}

	@Test
	public void aPickWithNoImageACancelledPickerBadSizesAndNoCameraAnswerTheRequest() throws Exception {
		answer = new Intent();
		int id = send("choosePhoto", "[{width:100,height:100}]", false, false);
		// An OK answer without image data ends the request with 0009, with no button pressed.
		crop(100, 100);
		assertEquals("0009", errno(id));
		id = send("choosePhoto", "[{width:100,height:100}]", false, false);
		MXCropImageActivity crop = open();
		// A cancelled picker also ends the request with 0009.
		shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("0009", errno(id));
		// An empty size list is refused with 0003 once the crop screen starts.
		id = send("choosePhoto", "[]", false, false);
		open();
		assertEquals("0003", errno(id));
		// Without the camera feature, takePhoto answers 1501.
		shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		id = send("takePhoto", "[{width:100,height:100}]", false, false);
		open();
		assertEquals("1501", errno(id));
	}

	/** The phone's media scanner, which the platform asks about a camera's output file; Robolectric has none. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers with a file uri for the path it is asked about; the other methods are empty
		 * stubs.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void takePhotoMakesItsFolderAndTakesThePhotoWhenTheCameraAnswersNoData() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under the media store's authority so the platform's call reaches
		// MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// An empty answer makes the photo come from the camera's output file.
		answer = new Intent();
		int id = send("takePhoto", "[{width:100,height:100}]", false, false);
		press(crop(200, 200), R.id.mx_btn_crop_ok);
		assertArrayEquals(new int[] { 100, 100 }, jpeg(host.awaitCallback(id).getJSONArray("result").getString(0)));
		// The photo's folder was made on external storage, and exactly one file lands there.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "cn.telbefen.b2b/images").list().length);
	}

	@Test
	public void saveWithoutCropKeepsASmallImageAndScalesByHeightAlone() throws Exception {
		send("choosePhoto", "[{width:200,height:200}]", false, false);
		// A 100x100 image under a 200x200 size: the bitmap saveImage returns must not be recycled.
		assertFalse(((MXCropImageView) crop(100, 100).findViewById(R.id.mx_crop_imageview)).saveImage().isRecycled());
		// Width 0 scales by height alone: 400x300 times 100/300 gives 133.3x100, so 133x100.
		int id = send("choosePhoto", "[{width:0,height:100}]", false, false);
		press(crop(400, 300), R.id.mx_btn_crop_ok);
		assertArrayEquals(new int[] { 133, 100 }, jpeg(host.awaitCallback(id).getJSONArray("result").getString(0)));
	}

	@Test
	public void rotatedImageTurnsAboutItsCentreAndCropsTheFramedPart() throws Exception {
		int id = send("choosePhoto", "[{width:100,height:50}]", true, false);
		MXCropImageActivity crop = crop(1000, 1000);
		MXCropImageView view = crop.findViewById(R.id.mx_crop_imageview);
		view.rotate(90);
		float[] centre = { 500, 500 };
		// The image centre mapped through the view's matrix after rotate(90) must stay at 500,500,
		// so the turn is about the centre.
		view.getImageMatrix().mapPoints(centre);
		assertArrayEquals(new float[] { 500, 500 }, centre, 0.01f);
		press(crop, R.id.mx_btn_crop_ok);
		assertArrayEquals(new int[] { 100, 50 }, jpeg(host.awaitCallback(id).getJSONArray("result").getString(0)));
		// The view's bitmap must still be usable after the crop is saved.
		assertFalse(view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().isRecycled());
	}
}
