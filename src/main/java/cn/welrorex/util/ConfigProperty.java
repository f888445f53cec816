package cn.welrorex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigProperty {

	/**
	 * Read as a classpath resource by initProperty, unless setValue has saved the values in the app
	 * data folder.
	 */
	static String propertyFile = "/assets/properties/config.properties";
	static Properties property = null;
	
	/**
	 * 取配置文件值
	 */
	public static String getValue(String propName){
		// Loaded lazily on first access. If the resource fails to load, the table stays empty and
		// lookups return null.
		if(property==null){
			initProperty();
		}
		return property.getProperty(propName);
	}
	
	/**
	 * 设置配置文件值
	 */
	public static void setValue(String prop,String value){
		if(property==null){
			initProperty();
		}
		property.setProperty(prop, value);
        
		//保存到配置文件
        try {
			// The resource cannot be written, so the values go to the app data folder. "UTF-8" is
			// passed as the header comment of store, not as an encoding.
			FileOutputStream out = new FileOutputStream(AppInfoHandle.getAppDataPath() + "config.properties");
			property.store(out, "UTF-8");
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化配置文件
	 */
	private static void initProperty() {
		property = new Properties();
		File saved = new File(AppInfoHandle.getAppDataPath() + "config.properties");
		InputStream is = null;
		try {
			is = saved.exists() ? new FileInputStream(saved) : ConfigProperty.class.getResourceAsStream(propertyFile);
			property.load(is);
		} catch ( IOException e) {
		
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
}
