/*
 * Stores, reads and deletes page files under the "pages/" directory of the app data path, one file
 * per pageId. Every single-page operation goes through pagePath, which refuses any id that would
 * resolve outside that directory. clearPages empties the whole directory.
 */
package cn.welrorex.interfunction;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXBaseClass;
import cn.welrorex.base.MXException;
import cn.welrorex.util.AppInfoHandle;
import cn.welrorex.util.FileHandle;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MXPageManager extends MXBaseClass {

	public MXPageManager(MXMainActivity context, Integer requestId) {
		super(context, requestId);
	}

	private final String PAGEPATH = "pages/";

	/**
	 * 返回页面文件路径，路径不在页面目录内时返回null
	 */
	private String pagePath(String pageId) {
		String base = AppInfoHandle.getAppDataPath() + PAGEPATH;
		try {
			String baseDir = new File(base).getCanonicalPath();
			String target = new File(base + pageId).getCanonicalPath();
			// Both paths are canonicalised, so "../x" or "a/../../x" resolves outside the
			// directory and gets null; requiring the separator also rejects an id that resolves to
			// the directory itself, such as ".", and an IOException also yields null.
			if (target.startsWith(baseDir + File.separator)) {
				return base + pageId;
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * user for 保存页面
	 * 
	 * @throws MXException
	 */
	public Boolean savePage(JSONObject jparam) throws MXException {

		String pageContent = "";
		String pageId = "";

		try {
			pageContent = jparam.getString("pageContent");
			pageId = jparam.getString("pageId");
		} catch (JSONException e) {

		}

		// Missing or empty content or id, or an id rejected by pagePath, returns false without
		// touching the disk.
		if (!StringUtils.isEmpty(pageContent) && !StringUtils.isEmpty(pageId)) {

			String path = pagePath(pageId);

			if (path == null)
				return false;

			return FileHandle.writeFile(path, pageContent);
		} else {
			return false;
		}

	}

	/**
	 * user for 加载页面
	 */
	public String loadPage(JSONObject jparam) {

		String result = null;

		String pageId = "";

		try {
			pageId = jparam.getString("pageId");
		} catch (JSONException e) {

		}

		if (!StringUtils.isEmpty(pageId)) {
			String path = pagePath(pageId);

			if (path != null)
				result = FileHandle.readFile(path);
		}

		// Stays null for an empty pageId or one outside the pages directory; otherwise it holds
		// whatever FileHandle.readFile returned.
		return result;
	}

	/**
	 * user for 清除掉所有的页面
	 */
	public Boolean clearPages() {

		return FileHandle.deleteDirFiles(AppInfoHandle.getAppDataPath()
				+ PAGEPATH);

	}

	/**
	 * user for 清除单个页面
	 * 
	 * @throws MXException
	 */
	public Boolean clearPage(JSONObject jparam) throws MXException {

		String pageId = null;

		try {
			pageId = jparam.getString("pageId");
		} catch (JSONException e) {

		}

		Boolean r = false;

		if (!StringUtils.isEmpty(pageId)) {
			String path = pagePath(pageId);
			if (path != null)
				r = FileHandle.deleteFile(path);
		}

		return r;

	}

}
