/*
 * Lazily creates one shared instance that holds the app's private files folder path, with a
 * trailing slash.
 */
package cn.welrorex.util;

import android.content.Context;

/**
 *  基本信息管理
 */
public class BaseManager {

	private static BaseManager baseManager;
	private String path;//数据文件存储路径
	
	public static BaseManager newInstance(Context context) 
	{
		// Only the first call's context sets the path, and contexts passed later are ignored.
		if (baseManager == null) 
		{
			baseManager = new BaseManager();
			baseManager.initPath(context);
		}
		return baseManager;
	}
	
	/*------------------Getter & Setter-------------------*/
	
	public String getPath() {
		return path;
	}
	
	
	/*-------------------Private Method-------------------*/
	
	/**
	 * 初始化文件路径信息
	 */
	private void initPath(Context context) 
	{
		path = context.getFilesDir().getAbsolutePath() + "/";
	}
}
