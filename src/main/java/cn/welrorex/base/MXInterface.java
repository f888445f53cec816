/*
 * invokeMethod parses the page's call, builds the module by reflection and calls the named method.
 * Any result except the deferred marker 1000001 goes straight to handleResult. Deferred modules
 * answer later through handleResult, using getRequestId. The shared requestIds map keeps only the
 * latest id for each className.methodName.
 */
package cn.welrorex.base;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.util.ClassMap;
import cn.welrorex.util.ErrorCodes;
import cn.welrorex.util.ErrorHandle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS bridge: runs a module method for the page and sends its result to MX.callback.
 */
public class MXInterface {

	public static MXMainActivity context = null;

	//最近一次调用的requestId，键为 className.methodName
	private static Map<String, Integer> requestIds = new HashMap<String, Integer>();

	/**
	 * 调用模块方法，参数为 {"className":,"methodName":,"param":{},"requestId":}
	 */
	public static void invokeMethod(String arguments) {
		Integer requestId = null;
		try {
			JSONObject jobj = new JSONObject(arguments);
			if (jobj.has("requestId") && !jobj.isNull("requestId")) {
				requestId = jobj.getInt("requestId");
			}
			String className = jobj.getString("className");
			String methodName = jobj.getString("methodName");
			JSONObject param = jobj.optJSONObject("param");
			// The id is stored before the call so deferred answers and activity results can find
			// it; a second call to the same method replaces the first id.
			requestIds.put(className + "." + methodName, requestId);
			Object result = invoke(className, methodName, param, requestId);
			//1000001表示结果稍后返回
			if (!Integer.valueOf(1000001).equals(result)) {
				handleResult(result, requestId);
			}
		} catch (JSONException e) {
			// requestId is still null here when the arguments text itself could not be parsed, so
			// the page gets 0002 with requestId null.
			handleResult(new MXException(ErrorCodes.ERROR_0002), requestId);
		} catch (MXException e) {
			handleResult(e, requestId);
		} catch (RuntimeException e) {
			// Other runtime failures, such as an argument of the wrong type reaching the method,
			// answer 0001.
			handleResult(new MXException(ErrorCodes.ERROR_0001), requestId);
		}
	}

	private static Object invoke(String className, String methodName, JSONObject param, Integer requestId) {
		String name = ClassMap.getInstance().get(className);
		Object module;
		try {
			Class<?> clazz = Class.forName(name);
			// Each module needs a public (MXMainActivity, Integer) constructor; an unmapped name
			// or any construction failure becomes 0005.
			module = clazz.getConstructor(MXMainActivity.class, Integer.class).newInstance(context, requestId);
		} catch (Exception e) {
			throw new MXException(ErrorCodes.ERROR_0005);
		}
		if (module instanceof MXBaseClass) {
			// Kept on the activity so a later activity result can reach the module that started
			// it.
			context.awBaseClass = (MXBaseClass) module;
		}
		for (Method method : module.getClass().getMethods()) {
			int count = method.getParameterTypes().length;
			// The first public method with this name and at most one parameter is used; a
			// one-parameter method receives param, which is null when the call had no param
			// object.
			if (!method.getName().equals(methodName) || count > 1) {
				continue;
			}
			try {
				return count == 1 ? method.invoke(module, param) : method.invoke(module);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof MXException) {
					throw (MXException) e.getCause();
				}
				throw new MXException(ErrorCodes.ERROR_0001);
			} catch (IllegalAccessException e) {
				throw new MXException(ErrorCodes.ERROR_0004);
			}
		}
		throw new MXException(ErrorCodes.ERROR_0004);
	}

	/**
	 * 取得 className.methodName 最近一次调用的requestId
	 */
	public static Integer getRequestId(String classMethodName) {
		return requestIds.get(classMethodName);
	}

	/**
	 * 回调js：{"requestId":,"success":true,"result":} 或 {"requestId":,"success":false,"error":}
	 */
	public static void handleResult(Object result, Integer requestId) {
		JSONObject jret = new JSONObject();
		try {
			jret.put("requestId", requestId == null ? JSONObject.NULL : requestId);
			if (result instanceof Exception) {
				String error = ErrorHandle.handleErr((Exception) result);
				jret.put("success", false);
				// If the error text does not parse as an object, the exception is swallowed and
				// the callback has success false but no error.
				jret.put("error", error == null ? JSONObject.NULL : new JSONObject(error));
			} else {
				jret.put("success", true);
				jret.put("result", result == null ? JSONObject.NULL : result);
			}
		} catch (JSONException e) {
		}
		MXJSLoader.callJs("MX.callback", jret.toString());
	}
}
