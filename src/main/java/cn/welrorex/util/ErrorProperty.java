/*
 * Lazily loads, only once, the error message file for the device language and returns message text
 * by error code.
 */
package cn.welrorex.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ErrorProperty {

	static String propertyFile = "/assets/properties/messageError";
	static Properties property = null;
	
	/**
	 * 取配置文件值
	 */
	public static synchronized String getValue(String propName){
		if(property == null){
			property = new Properties();
			// The suffix is appended only on the first load, giving messageError_en.properties or
			// messageError_zh.properties. Because the method is synchronized, two first calls
			// cannot both append it.
			propertyFile = propertyFile + "_" + AppInfoHandle.getLocale() + ".properties";
			InputStream is = ErrorProperty.class.getResourceAsStream(propertyFile);
			try {
				property.load(is);
			} catch (IOException e) {
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return property.getProperty(propName);
	}
}
