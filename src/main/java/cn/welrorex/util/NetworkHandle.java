/*
 * HTTP helpers on HttpURLConnection: downloading a file to disk, uploading files as
 * multipart/form-data and parsing the JSON reply, and fetching a bitmap. A failed download raises
 * MXException 0007, while the others return null on I/O or JSON errors.
 */
package cn.welrorex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welrorex.base.MXException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHandle {

	/**
	 * 下载文件到目录（相对路径位于应用数据目录内），返回文件路径
	 * @throws MXException 0007 if the download fails
	 */
	public static String downUrlFile(String url, String folder, String fileName) throws MXException {
		// Only a relative folder is prefixed with the app data path, and the two are joined as
		// plain strings.
		String dir = new File(folder).isAbsolute() ? folder : AppInfoHandle.getAppDataPath() + folder;
		String path = new File(dir, fileName).getPath();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200, or a failed write, falls through to 0007.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && FileHandle.writeStream(path, conn.getInputStream())) {
				return path;
			}
		} catch (IOException e) {
		}
		throw new MXException("0007");
	}

	/**
	 * 上传单个文件，返回服务器的JSON应答，失败时返回null
	 */
	public static JSONObject uploadFile(File file, String url, String fieldName, int timeout) {
		return post(Collections.singletonList(file.getPath()), url, fieldName, timeout);
	}

	/**
	 * 上传多个文件（表单字段 fieldName[]，应答的result为数组），失败时返回null
	 */
	public static JSONObject uploadFiles(List<String> files, String url, String fieldName, int timeout) {
		// The field name gets "[]" appended, so "file" becomes "file[]".
		return post(files, url, fieldName + "[]", timeout);
	}

	//multipart/form-data 上传，不存在的文件不上传
	private static JSONObject post(List<String> files, String url, String fieldName, int timeout) {
		// A random UUID as the boundary is very unlikely to appear inside file data.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The same timeout, in milliseconds, applies to connecting and to each read.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = conn.getOutputStream()) {
				for (String f : files) {
					// Entries that are not regular files are skipped, so the body may hold only
					// the closing boundary.
					if (!new File(f).isFile()) {
						continue;
					}
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
							+ new File(f).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					FileHandle.copy(new FileInputStream(f), out);
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			// For status 400 and above the error stream is read, so an error reply that is JSON is
			// still returned as a JSONObject.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			FileHandle.copy(in, body);
			// A reply that is not a JSON object gives null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 下载图片，失败时返回null
	 */
	public static Bitmap loadUrlBitmap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
