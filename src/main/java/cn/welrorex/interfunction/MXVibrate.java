/*
 * Runs one short vibration pattern on the device vibrator.
 */
package cn.welrorex.interfunction;

import android.content.Context;
import android.os.Vibrator;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;

public class MXVibrate extends MXBaseClass {

	public MXVibrate(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	public String vibrate() {
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 100 ms, then vibrates for 400 ms; repeat index -1 plays it once.
		long[] pattern = { 100, 400 };
		vib.vibrate(pattern, -1);

		return null;
	}
}
