/*
 * Runs device-facing modules through the bridge against Robolectric shadows: app info, device
 * info, network, other apps, vibration and shake, beep and SMS, contacts and local notifications.
 * Each check calls host.call, then reads the callback or inspects the shadow of the system service
 * the module used. Some tests change shadow state between calls to reach other branches.
 */
package cn.welrorex.interfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.welrorex.base.MXInterfaceTest.assertError;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;

import cn.welrorex.host.AppHost;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class DeviceModulesTest {

	AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	/**
	 * Fails with the whole callback as the message when success is false; otherwise returns
	 * result, which is JSONObject.NULL for a null result.
	 */
	private Object result(String className, String methodName, String param) throws Exception {
		JSONObject cb = host.call(className, methodName, param == null ? null : new JSONObject(param));
		assertTrue(cb.toString(), cb.getBoolean("success"));
		return cb.get("result");
	}

	@Test
	public void appInfo() throws Exception {
		assertEquals("1.0", result("AWAppInfo", "getSoftVersion", null));
		// setCurrentPage answers an empty string and writes pageId=home into config.properties in
		// the files directory.
		assertEquals("", result("AWAppInfo", "setCurrentPage", "{\"pageId\":\"home\"}"));
		assertTrue(new String(Files.readAllBytes(new File(host.activity.getFilesDir(), "config.properties").toPath())).contains("pageId=home"));
		assertEquals(true, result("AWAppInfo", "clearCache", null));
		// exitSoft with type 1 finishes the main activity.
		result("AWAppInfo", "exitSoft", "{\"type\":1}");
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void deviceInfo() throws Exception {
		assertTrue(((String) result("AWDeviceInfo", "getDeviceName", null)).contains(" "));
		assertEquals("15", result("AWDeviceInfo", "getOSVersion", null));
		assertTrue(((String) result("AWDeviceInfo", "getScreenSize", null)).matches("\\d+,\\d+"));
		// Compared with the constant that AppHost provides.
		assertEquals(AppHost.IMEI, result("AWDeviceInfo", "getImei", null));
		assertEquals("en", result("AWDeviceInfo", "getLocale", null));
	}

	@Test
	public void network() throws Exception {
		assertEquals("wifi", result("AWNetWork", "getNetworkType", null));
		// The SSID comes back wrapped in quotes.
		assertEquals("\"" + AppHost.SSID + "\"", result("AWNetWork", "getSSID", null));
		ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An empty WifiInfo and an active mobile network replace the Wi-Fi state for the following
		// calls.
		shadowOf((WifiManager) host.activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ShadowWifiInfo.newInstance());
		// Mobile subtype 13 is TelephonyManager.NETWORK_TYPE_LTE, which the module reports as 4g.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 13, true, State.CONNECTED));
		assertEquals(true, result("AWNetWork", "isConnectNetwork", null));
		assertEquals("4g", result("AWNetWork", "getNetworkType", null));
		// With no Wi-Fi connection, getSSID answers error 1202.
		assertError(host.call("AWNetWork", "getSSID", null), "1202", "Not connected to WiFi");
	}

	@Test
	public void localResource() throws Exception {
		ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
		ShadowPackageManager pm = shadowOf(host.activity.getPackageManager());
		// A launcher activity is registered for another package so isInstall and startSoft can
		// find it.
		pm.addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(other, launcher);
		assertEquals(true, result("AWLocalResource", "isInstall", "{\"packageName\":\"com.example.other\"}"));
		assertEquals(false, result("AWLocalResource", "isInstall", "{\"packageName\":\"com.example.none\"}"));
		assertEquals(false, result("AWLocalResource", "isJailBreak", null));
		// call starts a dial intent for tel:10086 through startActivityForResult.
		assertEquals(true, result("AWLocalResource", "call", "{\"number\":\"10086\"}"));
		assertEquals("tel:10086", shadowOf(host.activity).getNextStartedActivityForResult().intent.getDataString());
		assertEquals(true, result("AWLocalResource", "startSoft", "{\"packageName\":\"com.example.other\",\"extraParams\":{\"page\":2}}"));
		Intent started = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(other, started.getComponent());
		// extraParams arrive as string extras, so the number 2 becomes "2".
		assertEquals("2", started.getStringExtra("page"));
		// An unknown package answers false, not an error.
		assertEquals(false, result("AWLocalResource", "startSoft", "{\"packageName\":\"com.example.none\"}"));
	}

	@Test
	public void vibrateAndShake() throws Exception {
		Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		// vibrate answers null, which the callback carries as JSONObject.NULL.
		assertEquals(JSONObject.NULL, result("AWVibrate", "vibrate", null));
		// Index 1 of an Android vibration pattern is the first on-time, here 400 ms.
		assertEquals(400, shadowOf(vibrator).getPattern()[1]);

		SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensors);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		result("AWShake", "setShake", "{\"isShake\":\"true\"}");
		// An x reading of 20 on the accelerometer is the shake; it is sent twice before the 500 ms
		// vibration is checked.
		SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] { 20, 0, 0 }).build();
		shadow.sendSensorEventToListeners(shake);
		shadow.sendSensorEventToListeners(shake);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void beepAndMessage() throws Exception {
		DataSource sound = DataSource.toDataSource(host.activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		assertEquals(JSONObject.NULL, result("AWBeep", "beep", "{\"soundID\":\"1\",\"numberOfLoops\":1}"));
		// beep plays the default notification sound through the activity's beepPlayer.
		assertEquals(sound, shadowOf(host.activity.beepPlayer).getDataSource());
		assertEquals(true, result("AWMessage", "shareMsg", "{\"content\":\"hi\"}"));
		// shareMsg opens an SMS screen with the content in sms_body.
		assertEquals("hi", shadowOf(host.activity).getNextStartedActivityForResult().intent.getStringExtra("sms_body"));
		// Once no app handles the SMS intent, shareMsg answers 1101.
		shadowOf(host.activity.getPackageManager()).removeResolveInfosForIntent(AppHost.SMS, AppHost.SMS_PACKAGE);
		assertError(host.call("AWMessage", "shareMsg", new JSONObject("{\"content\":\"hi\"}")), "1101", "Sending the SMS failed");
	}

	@Test
	public void linkMan() throws Exception {
		result("AWLinkMan", "addLinkMan", "{\"fullName\":\"Zhang\",\"tel\":\"139\"}");
		result("AWLinkMan", "addLinkMan", "{\"fullName\":\"Li\",\"tel\":\"138\"}");
		result("AWLinkMan", "addLinkMan", "{\"fullName\":\"Li\",\"tel\":\"137\"}");
		// allLinkMan returns text; both Li entries come first in the order they were added, then
		// Zhang.
		assertEquals("[{\"fullName\":\"Li\",\"tel\":\"138\"},{\"fullName\":\"Li\",\"tel\":\"137\"},{\"fullName\":\"Zhang\",\"tel\":\"139\"}]", result("AWLinkMan", "allLinkMan", null));
		// Matching uses both name and number, so only the 138 entry is removed.
		result("AWLinkMan", "deleteLinkMan", "{\"fullName\":\"Li\",\"tel\":\"138\"}");
		assertEquals("[{\"fullName\":\"Li\",\"tel\":\"137\"},{\"fullName\":\"Zhang\",\"tel\":\"139\"}]", result("AWLinkMan", "allLinkMan", null));
	}

	@Test
	public void localNotification() throws Exception {
		NotificationManager nm = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		result("AWLocalNotification", "registLocalNotification", "{\"msgTitle\":\"T\",\"msgContent\":\"C\",\"msgId\":7}");
		result("AWLocalNotification", "registLocalNotification", "{\"msgTitle\":\"T2\",\"msgContent\":\"C2\",\"msgId\":8}");
		// Two different msgId values give two notifications.
		assertEquals(2, shadowOf(nm).size());
		Intent tapped = shadowOf(shadowOf(nm).getNotification(7).contentIntent).getSavedIntent();
		// Delivering the tapped notification's intent to the activity sends its extras to
		// MX.openMain, here type 801.
		ReflectionHelpers.callInstanceMethod(host.activity, "onNewIntent", ClassParameter.from(Intent.class, tapped));
		assertEquals("{\"type\":801}", host.awaitJs("MX.openMain"));
		// A msgId given as the text "7" still clears notification 7.
		result("AWLocalNotification", "receivedLocalNotification", "{\"msgId\":\"7\"}");
		assertNull(shadowOf(nm).getNotification(7));
		result("AWLocalNotification", "removeAllLocalNotification", null);
		assertEquals(0, shadowOf(nm).size());
	}
}
