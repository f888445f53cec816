/*
 * Turns accelerometer shake detection on or off, and vibrates for half a second when two strong
 * readings arrive within 500 ms. setShake sets up the sensor and listener lazily, then registers
 * or unregisters the listener. The static isShakeOn flag is shared by every instance.
 */
package cn.welrorex.interfunction;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;

import org.json.JSONException;
import org.json.JSONObject;

public class MXShake extends MXBaseClass {

	private Sensor sensor = null;
	private SensorManager sensorManager = null;
	private MXMainActivity context = null;
	private MySensorEventListener mySensorEventListener = null;
	private long prevTime;
	private static boolean isShakeOn = false;

	public MXShake(MXMainActivity context, Integer requestId) {
		super(context, requestId);
		this.context = context;
	}

	public String setShake(JSONObject jparam) throws MXException {

		String isShake = "";

		try {
			isShake = jparam.getString("isShake");
		} catch (JSONException e) {

		}

		// The listener is cleared when shaking is switched off, so the next call builds a fresh
		// one before registering.
		if (mySensorEventListener == null) {
			mySensorEventListener = new MySensorEventListener();
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// Values other than "true" or "false", including a missing key, change nothing beyond the
		// lazy setup above.
		if ("true".equals(isShake)) { // 打开摇动效果
			isShakeOn = true;
			sensorManager.registerListener(mySensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_NORMAL); // 注册加速度感应器监听
		} else if ("false".equals(isShake)) { // 关闭摇动效果
			isShakeOn = false;
			sensorManager.unregisterListener(mySensorEventListener);
			mySensorEventListener = null;
		}

		return null;

	}

	private class MySensorEventListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			// At rest, gravity alone gives about 96, so a value below 50 or above 150 counts as
			// strong motion; for example (0, 0, 14) gives 196.
			int accelerationSquared = (int) (x * x + y * y + z * z);

			if (accelerationSquared < 50 || accelerationSquared > 150) { // 达到摇动阀值时

				if (0 == prevTime) {
					prevTime = System.currentTimeMillis();
				} else {
					long tempTime = System.currentTimeMillis();

					// Two strong readings within 500 ms trigger a vibration and reset prevTime to
					// 0, so the next reading starts a new pair; a later reading instead becomes
					// the new start time.
					if (Math.abs(tempTime - prevTime) < 500) {
						prevTime = 0;
						if (isShakeOn) {
							Vibrator vibrator = (Vibrator) context
									.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(500); // 指定振动时间为0.5秒
						}

					} else {
						prevTime = tempTime;
					}
				}

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	}
}
