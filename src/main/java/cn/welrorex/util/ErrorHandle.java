/*
 * Turns an exception into a JSON string with "errno" and "errors" fields, taking the message text
 * for the code from ErrorProperty.
 */
package cn.welrorex.util;

import cn.welrorex.base.MXException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorHandle {

	/**
	 * 处理异常
	 */
	public static String handleErr(Exception e){
		String errorStr = null;
		String eMsg = e != null ? e.getMessage() : null;
		JSONObject jobj = new JSONObject();
		if(e!=null){
			try {
				// An MXException's message is used as its code, and any other exception becomes
				// 0001. For example, an MXException with message "1904" gives errno "1904".
				if(MXException.class.isInstance(e)){
					jobj.put("errno", eMsg);
					eMsg = handle(eMsg);
				}else{
					jobj.put("errno", ErrorCodes.ERROR_0001);
					eMsg = handle(ErrorCodes.ERROR_0001);
				}
				if(!StringUtils.isEmpty(eMsg)){
					jobj.put("errors", eMsg);
					errorStr = jobj.toString();
				}
			} catch (JSONException e1) {
			}
		}
		return errorStr;
	}

	/**
	 * 根据错误码取错误信息，找不到时返回错误码本身
	 */
	private static String handle(String errno){
		String error = ErrorProperty.getValue(errno);
		// A code with no entry falls back to itself, so a non-empty code never yields empty text.
		if(error==null){
			error = errno;
		}
		return error;
	}
}
