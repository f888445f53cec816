/*
 * Checks the scan bridge. With a camera, scan starts the capture screen and a built preview frame
 * holding a QR code is fed to its camera. The decoded text comes back as the request's result once
 * the capture result reaches the main screen. Without a camera, scan and chooseVideo both answer
 * 1301 at once.
 */
package cn.welrorex.interfunction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.telbefen.b2b.R;
import cn.welrorex.host.AppHost;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class MXScanTest {

	AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	private void camera(boolean present) {
		shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, present);
	}

	@Test
	public void scanAnswersTheTextOfTheQrCodeInThePreview() throws Exception {
		camera(true);
		int id = host.send("AWScan", "scan", null);
		ShadowActivity main = shadowOf(host.activity);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, main.getNextStartedActivityForResult().intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Robolectric creates no surface, so each holder callback is told by hand, which lets the
		// capture screen open its preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// one 640x480 NV21 preview frame: white, with the code drawn into its luminance plane
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		BitMatrix code = new QRCodeWriter().encode("order 4711 paid", BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (code.get(x, y)) {
					// Offsets 170 and 90 centre the 300x300 code, as (640-300)/2 and (480-300)/2.
					// The largest index, 389*640+469, stays inside the 307200-byte luminance
					// plane.
					frame[(y + 90) * 640 + x + 170] = 0;
				}
			}
		}
		// The capture screen's camera field is private, so reflection fetches it to push the frame
		// through its preview callback.
		Field camera = CaptureActivity.class.getDeclaredField("camera");
		camera.setAccessible(true);
		shadowOf((Camera) camera.get(capture)).invokePreviewCallback(frame);
		main.receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("order 4711 paid", host.awaitCallback(id).getString("result"));
	}

	@Test
	public void withoutACameraScanAndChooseVideoAnswer1301() throws Exception {
		camera(false);
		// Answered at once through call, with no screen started.
		assertEquals("1301", host.call("AWScan", "scan", null).getJSONObject("error").getString("errno"));
		assertEquals("1301", host.call("AWVideo", "chooseVideo", null).getJSONObject("error").getString("errno"));
	}
}
