package cn.welrorex.base;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the extras that reopened the main screen (e.g. a tapped notification, type 801) to MX.openMain.
 */
public class MXActivityOpenMain {

	public static void handle(Bundle bundle) {
		JSONObject jobj = new JSONObject();
		try {
			for (String key : bundle.keySet()) {
				jobj.put(key, JSONObject.wrap(bundle.get(key)));
			}
		} catch (JSONException e) {
		}
		MXJSLoader.callJs("MX.openMain", jobj.toString());
	}
}
