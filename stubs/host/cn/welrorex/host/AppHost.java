// Host side (tests and the start harness): plays the Android device and the page. It launches
// MXMainActivity through the manifest under Robolectric, registers the contacts provider stand-in,
// starts the upload server stand-in, gives the device what every phone has (a notification sound, an SMS
// app, an accelerometer, WiFi, an IMEI; the microphone is the Microphone shadow), and talks to the app
// through its "android" JS interface.
package cn.welrorex.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import cn.telbefen.b2b.R;
import cn.welrorex.activity.MXMainActivity;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class AppHost {

	public static final String IMEI = "356938035643809";
	public static final String SSID = "b2b-office";
	public static final String SMS_PACKAGE = "com.android.mms";
	public static final Intent SMS = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));

	public final MXMainActivity activity;
	private final MXMainActivity.AnyJavaScriptInterface bridge;
	private int nextRequestId = 1;
	private int seen = 0;

	private AppHost(MXMainActivity activity) {
		this.activity = activity;
		ShadowWebView webView = Shadow.extract(MXMainActivity.mWebView);
		bridge = (MXMainActivity.AnyJavaScriptInterface) webView.getJavascriptInterface("android");
	}

	public static AppHost start() {
		RecordingWebView.urls.clear();
		UploadServer.ensureStarted(Uri.parse(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.uploadServerUrl)).getPort());
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		MXMainActivity activity = Robolectric.buildActivity(MXMainActivity.class).setup().get();
		setUpPhone(activity);
		return new AppHost(activity);
	}

	private static void setUpPhone(Context context) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			String path = ReflectionHelpers.getField(source, "dataSource");
			return path.startsWith("/") && !new File(path).exists() ? null : new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		ResolveInfo sms = new ResolveInfo();
		sms.activityInfo = new ActivityInfo();
		sms.activityInfo.packageName = SMS_PACKAGE;
		sms.activityInfo.name = SMS_PACKAGE + ".ComposeMessageActivity";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(SMS, sms);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID(SSID);
		shadowOf(wifi).setBSSID("02:00:00:00:00:01");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
	}

	/** Hands one bridge call, as the page writes it, to the app. */
	public void invoke(String json) {
		bridge.invokeMethod(json);
	}

	/** Calls className.methodName with param and returns its MX.callback. */
	public JSONObject call(String className, String methodName, JSONObject param) throws JSONException {
		return awaitCallback(send(className, methodName, param));
	}

	/** Calls className.methodName with param without waiting; returns its requestId. */
	public int send(String className, String methodName, JSONObject param) throws JSONException {
		int requestId = nextRequestId++;
		JSONObject call = new JSONObject().put("className", className).put("methodName", methodName).put("requestId", requestId);
		if (param != null) {
			call.put("param", param);
		}
		invoke(call.toString());
		return requestId;
	}

	/** Waits up to 10 s for the MX.callback of requestId. */
	public JSONObject awaitCallback(int requestId) throws JSONException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; pause()) {
			for (String url : RecordingWebView.urls) {
				String arg = argument(url, "MX.callback");
				if (arg != null && new JSONObject(arg).optInt("requestId", -1) == requestId) {
					return new JSONObject(arg);
				}
			}
		}
		throw new AssertionError("no MX.callback for request " + requestId + " in " + RecordingWebView.urls);
	}

	/** Waits up to 10 s for the next new javascript call of function and returns its argument. */
	public String awaitJs(String function) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; pause()) {
			List<String> urls = RecordingWebView.urls;
			for (; seen < urls.size(); seen++) {
				String arg = argument(urls.get(seen), function);
				if (arg != null) {
					seen++;
					return arg;
				}
			}
		}
		throw new AssertionError("no call of " + function + " in " + RecordingWebView.urls);
	}

	/** Every url the web view loaded, javascript calls included. */
	public List<String> jsCalls() {
		return RecordingWebView.urls;
	}

	/** Runs the work posted to the main thread. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pause() {
		idle();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static String argument(String url, String function) {
		String prefix = "javascript:" + function + "(";
		return url.startsWith(prefix) ? url.substring(prefix.length(), url.length() - 1) : null;
	}
}
