/*
 * Launches the CaptureActivity scanner for a result, and refuses with "1301" on devices without a
 * camera.
 */
package cn.welrorex.interfunction;

import android.content.Intent;
import android.content.pm.PackageManager;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;

import com.zxing.activity.CaptureActivity;

public class MXScan extends MXBaseClass {

	public MXScan(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	public Integer scan() throws MXException {
		
		Intent intent = new Intent(context, CaptureActivity.class);

		// 判断是否有摄像功能
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {

			throw new MXException("1301");// 此设备不支持扫描功能

		}

		// Request code 15 identifies the scan result when it returns to the activity; the method
		// itself returns 1000001 without waiting.
		context.startActivityForResult(intent, 15);

		return 1000001;

	}
}
