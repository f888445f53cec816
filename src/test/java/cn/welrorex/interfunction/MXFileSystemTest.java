/*
 * Exercises the file system bridge against the app's files directory: saving, reading, sizing,
 * listing and deleting files, downloading from and uploading to the local test server, and the
 * errno codes for paths that leave that directory or name missing files. Each callback is a JSON
 * object whose success flag decides whether result or error.errno is read.
 */
package cn.welrorex.interfunction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.welrorex.host.AppHost;
import cn.welrorex.host.UploadServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5 and J6 through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MXFileSystemTest {

	AppHost host;
	/**
	 * Absolute files directory with a trailing slash, so expected paths are built by plain
	 * concatenation.
	 */
	String data;

	@Before
	public void setUp() {
		host = AppHost.start();
		data = host.activity.getFilesDir().getAbsolutePath() + "/";
	}

	private JSONObject fs(String method, String param) throws Exception {
		return host.call("AWFileSystem", method, new JSONObject(param));
	}

	private Object result(String method, String param) throws Exception {
		JSONObject cb = fs(method, param);
		assertTrue(cb.toString(), cb.getBoolean("success"));
		return cb.get("result");
	}

	/**
	 * Fails if the call succeeds; the method and parameters form the assertion message, so a
	 * failing case names itself.
	 */
	private void assertErrno(String errno, String method, String param) throws Exception {
		JSONObject cb = fs(method, param);
		assertFalse(cb.getBoolean("success"));
		assertEquals(method + param, errno, cb.getJSONObject("error").getString("errno"));
	}

	@Test
	public void filesInAppData() throws Exception {
		// In the Java source the parameter holds a JSON escape, so the saved content is the five
		// characters h, e, newline, l, o.
		assertEquals(true, result("saveFile", "{fileName:'a.txt',folderName:'docs',content:'he\\nlo'}"));
		assertEquals("he\nlo", result("readFile", "{fileName:'a.txt',folderName:'docs',type:'text'}"));
		assertEquals(data + "docs/a.txt", result("readFilePath", "{fileName:'a.txt',folderName:'docs'}"));
		// Sizes come back as strings, and filePath is relative to the files directory.
		assertEquals("5", result("fileSizeAtPath", "{filePath:'docs/a.txt'}"));
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
		Files.write(new File(data + "docs/b.png").toPath(), png);
		assertEquals(Base64.getEncoder().encodeToString(png), result("readFile", "{fileName:'b.png',folderName:'docs',type:'image'}"));
		// Folder size sums its files: 5 bytes of text plus the 12-byte image gives 17.
		assertEquals("17", result("folderSizeAtPath", "{folderName:'docs'}"));
		// The list arrives as a JSON array encoded in a string; type filters by extension, so only
		// b.png matches.
		JSONArray list = new JSONArray((String) result("getFileList", "{folderName:'docs',type:'png'}"));
		assertEquals(data + "docs/b.png", list.getString(0));
		assertEquals(1, list.length());
		assertEquals(true, result("deleteFile", "{fileName:'a.txt',folderName:'docs'}"));
		// An empty type lists every file, which leaves only b.png once a.txt is deleted.
		assertEquals(1, new JSONArray((String) result("getFileList", "{folderName:'docs',type:''}")).length());
		assertEquals(true, result("deleteFiles", "{folderName:'docs'}"));
		assertFalse(new File(data + "docs").exists());
	}

	@Test
	public void pathsLeavingAppDataAndMissingFilesAreRefused() throws Exception {
		assertErrno("0008", "saveFile", "{fileName:'x',folderName:'../',content:'c'}");
		assertErrno("0008", "readFile", "{fileName:'x',folderName:'../../etc',type:'text'}");
		assertErrno("0008", "deleteFiles", "{folderName:'../'}");
		assertErrno("0008", "getFileList", "{folderName:'../'}");
		assertErrno("0403", "readFile", "{fileName:'none',folderName:'docs',type:'text'}");
		assertErrno("0403", "fileSizeAtPath", "{filePath:'none'}");
		// The cache directory lies outside the files directory, so upload is refused with the same
		// code as a path with ../.
		assertErrno("0008", "uploadFile", "{path:'" + host.activity.getCacheDir() + "/c.txt',timeout:5000}");
		// Deleting a missing file succeeds with false, unlike reading or sizing one.
		assertEquals(false, result("deleteFile", "{fileName:'none',folderName:'docs'}"));
	}

	@Test
	public void filesComeFromTheServer() throws Exception {
		String url = UploadServer.put("pic.png", "image bytes".getBytes());
		String path = (String) result("saveFileFromURL", "{url:'" + url + "',fileName:'p.png',folderName:'down'}");
		assertEquals(data + "down/p.png", path);
		assertEquals("image bytes", new String(Files.readAllBytes(new File(path).toPath())));
		path = (String) result("saveImageToAlbum", "{url:'" + url + "'}");
		// The album file takes its name from the last path segment of the URL.
		assertTrue(path, path.endsWith("/" + url.substring(url.lastIndexOf('/') + 1)));
		assertEquals("image bytes", new String(Files.readAllBytes(new File(path).toPath())));
		// A URL the server does not hold answers 0007.
		assertErrno("0007", "saveFileFromURL", "{url:'" + url + "x',fileName:'q.png',folderName:'down'}");
	}

	@Test
	public void uploadFileAnswersTheServersResult() throws Exception {
		File file = new File(data + "up.txt");
		Files.write(file.toPath(), "to upload".getBytes());
		// The result is a URL on the test server whose body must equal the uploaded bytes.
		String url = (String) result("uploadFile", "{path:'" + file + "',timeout:5000}");
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals("to upload".getBytes(), in.readAllBytes());
		}
		// A missing source file answers 0410.
		assertErrno("0410", "uploadFile", "{path:'" + data + "none',timeout:5000}");
	}
}
