package cn.welrorex.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigProperty {

	/**
	 * Read as a classpath resource by initProperty.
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
			// Opens propertyFile as a file system path rather than as the resource. "UTF-8" is
			// passed as the header comment of store, not as an encoding.
			property.store(new FileOutputStream(propertyFile), "UTF-8");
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
		InputStream is = ConfigProperty.class.getResourceAsStream(propertyFile);
		try {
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
